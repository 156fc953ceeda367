package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Suchverlauf und Fokuswege der Film-/Serien-Suche (zapy_search_hist, ein Verlauf je Reiter).

/**
 * Puts [s] at the top of tab [i]'s history (newest first, no case-insensitive repeat, at most 20)
 * and reloads [history] from it. A blank query is not recorded.
 */
fun saveQuery(context: Context, i: Int, history: SnapshotStateList<String>, s: String) {
    // Newlines are flattened because the history is stored newline-joined.
    val q = s.trim().replace('\n', ' ')
    if (q.isEmpty()) return
    val hist = (listOf(q) + get(context, i).filter { !it.equals(q, ignoreCase = true) }).take(20)
    context.applicationContext.getSharedPreferences("zapy_search_hist", 0)
        .edit().putString("t$i", hist.joinToString("\n")).apply()
    history.clear()
    history.addAll(hist)
}

/** Focus back to the search bar; a requester not attached yet is ignored. */
fun focusBar(scope: CoroutineScope, requester: FocusRequester) {
    scope.launch { runCatching { requester.requestFocus() } }
}

/**
 * Scrolls the grid to result [index] and focuses its poster, or [requester] while that poster is
 * not composed. An index outside [list] does nothing.
 */
fun focusPoster(scope: CoroutineScope, list: List<Item>, gridState: LazyGridState, requester: FocusRequester, map: HashMap<Int, FocusRequester>, index: Int) {
    scope.launch {
        if (index !in list.indices) return@launch
        gridState.scrollToItem(index)
        runCatching { (map[index] ?: requester).requestFocus() }
    }
}

/**
 * Focuses a pill row that may only just be composed: tries once per frame, up to [frames] times.
 * True when the focus went there.
 */
suspend fun awaitPillReady(req: FocusRequester, frames: Int = 10): Boolean {
    repeat(frames) {
        withFrameNanos { }
        if (runCatching { req.requestFocus() }.isSuccess) return true
    }
    return false
}

/** The bar requester of a page, made on first use. */
fun barReq(tab: String, barReqs: HashMap<String, FocusRequester>): FocusRequester =
    barReqs.getOrPut(tab) { FocusRequester() }

/**
 * Follows the focus of result [index]: the focused title drives the backdrop and the position
 * count; its grid position is remembered for the page [key] so coming back lands on it.
 */
internal class EpisodesPanelFocusHandler(
    private val index: Int,
    private val item: Item,
    private val key: String,
    private val focusedItem: MutableState<Item?>,
    private val focusedIdx: MutableIntState,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (!state.isFocused) return
        focusedItem.value = item
        focusedIdx.intValue = index
        CatMemory.item[key] = index
    }
}
