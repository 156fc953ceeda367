package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun restoreCategorySelection(
    key: String,
    cur: VCat?,
    searchOpen: MutableState<Boolean>,
    items: State<List<VideoItem>>,
    scope: CoroutineScope,
    catsOpen: MutableState<Boolean>,
    catState: LazyListState,
    sel: Int,
    catReq: FocusRequester,
    gridState: LazyGridState,
    posterReqs: HashMap<Int, FocusRequester>,
) {
    // While search is open, neither the remembered poster nor the category list takes focus.
    if (searchOpen.value) return
    // remove() consumes the restore flag, so each return to a category restores the poster only
    // once.
    val restoring = CatMemory.restore.remove(key) == true
    // Memory is keyed "screen|category"; a category with no saved position starts at poster 0.
    val mem = if (restoring) { val cn = cur?.name ?: ""; CatMemory.item["$key|$cn"] ?: 0 } else 0
    // Returning to a remembered category: refocus the last poster instead of opening the category list.
    if (restoring && items.value.isNotEmpty()) {
        // The saved index may exceed a list that has since shrunk, so clamp it to the current
        // size.
        val idx = mem.coerceIn(0, items.value.lastIndex)
        scope.launch { focusPoster(idx, gridState, items, posterReqs) }
        return
    }
    // Let two frames pass so the layout settles before opening the category list.
    withFrameNanos { }; withFrameNanos { }; delay(120L)
    openCats(scope, catsOpen, catState, sel, catReq)
}
