package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Scrolls close to the target programme, then retries focusing the first programme up to ten times.
suspend fun focusProgs(
    dayProgs: List<*>,
    progState: LazyListState,
    progTarget: Int,
    progFirst: FocusRequester
) {
    if (dayProgs.isEmpty()) return
    // Stops three items early so the target isn't at the top edge.
    runCatching { progState.scrollToItem((progTarget - 3).coerceAtLeast(0)) }
    repeat(10) {
        // Waits a frame so the scrolled items exist before focusing.
        withFrameNanos { Unit }
        if (runCatching { progFirst.requestFocus() }.isSuccess) return
        delay(40)
    }
}
