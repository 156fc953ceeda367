package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Scrolls the selected list back to its first item, then tries up to eight
// times, 60 ms apart, to focus the header's first tab. If that never succeeds,
// the given requester gets the focus instead. Focus requests that throw count
// as failed.
private suspend fun scrollListAndFocusFirstTab(
    lists: List<LazyListState>,
    idx: Int,
    fallback: FocusRequester
) {
    // A failed scroll, including an index outside the list, is ignored so the focus attempts still
    // run.
    runCatching { lists[idx].scrollToItem(0) }
    var tries = 0
    while (tries < 8) {
        delay(60)
        // The wait comes before each try, so the first request is made 60 ms after the scroll.
        if (runCatching { HeaderFocus.firstTab.requestFocus() }.getOrDefault(false)) return
        tries += 1
    }
    runCatching { fallback.requestFocus() }
}

// After a jump was requested (non-zero tick), waits briefly and then retries
// the content focus request up to 20 times, 120 ms apart. A request is only
// made while the content still belongs to the tab that was current at the
// start; retrying stops once the requester reports focus.
private suspend fun scrollToCurrentTab(
    scrollTick: MutableIntState,
    currentTabState: MutableState<Int>
) {
    // A zero tick means no jump was requested, so nothing is focused.
    if (scrollTick.intValue == 0) return
    // Captured before the wait, so a tab switch during the delays stops requests for the old tab's
    // content.
    val targetTab = currentTabState.value
    delay(150)
    repeat(20) {
        if (ContentFocus.tab == targetTab) {
            val requested = runCatching { ContentFocus.req.requestFocus() }.getOrDefault(false)
            if (requested) return
        }
        delay(120)
    }
}
