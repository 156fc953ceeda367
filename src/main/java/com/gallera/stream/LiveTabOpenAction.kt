package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Opens the last watched channel, else the most recent one from history, else the
// first one; the player opens with the guide shown.
internal fun LiveTabOpenAction(list: List<Item>, ctx: Context, onOpen: (Item) -> Unit, live: List<Item>, sel: MutableState<String?>): () -> Unit = {
    val items = list.ifEmpty { live }

    val lastId = ctx.applicationContext.getSharedPreferences("gallera_live", 0).getString("last_ch", null)
    val ch = lastId?.let { id -> items.firstOrNull { it.id == id } }
        ?: History.ids.firstNotNullOfOrNull { id -> items.firstOrNull { it.id == id } }
        ?: items.firstOrNull()
    if (ch != null) { ZapContext.list = items; ZapContext.key = sel.value; AppNav.openGuide = true; onOpen(ch) }
}

// Selects the category, shows its items and clears the search text.
internal fun <T> selectCategory(row: CatRow, list: List<T>, sel: MutableState<String?>, shown: MutableState<List<T>>, query: MutableState<String>): () -> Unit = {
    sel.value = row.id
    shown.value = list
    query.value = ""
}

// Plays an episode, resuming from the saved position when it is past 10 seconds and not finished.
internal fun playEpisode(pos: ResumeLogic.EpPos?, play: (String, String, Long) -> Unit, variant: Variant, item: Item, episode: Episode): () -> Unit = {
    val start = if (pos != null && !pos.done && pos.pos > 10) pos.pos * 1000L else 0L
    play(variant.url, item.title + " S" + episode.season + "E" + episode.num, start)
}

// Closes the menu and moves focus to the first poster when there are items.
internal fun focusFirstPoster(items: State<List<*>>, showMenu: MutableState<Boolean>, scope: CoroutineScope, grid: LazyGridState, posters: HashMap<Int, FocusRequester>): () -> Unit = {
    if (items.value.isNotEmpty()) {
        // The menu closes only when there is a poster to move to; with no items nothing changes.
        showMenu.value = false
        scope.launch {
            // Scrolling first brings item 0 into view, so its requester can be attached when focus
            // is asked for.
            grid.scrollToItem(0)
            try {
                // A missing map entry is skipped by the null-safe call, and a thrown failure is
                // swallowed.
                posters[0]?.requestFocus()
            } catch (e: Throwable) {
            }
        }
    }
}
