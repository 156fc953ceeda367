package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits for layout, then retries focusing the first preview tile a few times
suspend fun CoroutineScope.focusPreview(previewState: LazyGridState, firstPreview: FocusRequester) {
    // Two empty frames let the grid compose and lay out before scrolling.
    withFrameNanos { }
    withFrameNanos { }
    previewState.scrollToItem(0)
    // requestFocus can throw before attachment; at most 10 tries with 40 ms gaps.
    repeat(10) {
        withFrameNanos { }
        if (runCatching { firstPreview.requestFocus() }.isSuccess) return
        delay(40)
    }
}
