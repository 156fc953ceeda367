/*
 * Scrolls the poster grid to index i and then focuses that poster. It retries over several frames
 * until the poster's FocusRequester attaches.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun focusPoster(
    i: Int,
    gridState: LazyGridState,
    items: State<List<VideoItem>>,
    posterReqs: HashMap<Int, FocusRequester>,
) {
    withFrameNanos { }
    // An out-of-range index returns without scrolling or focusing. With an empty list, every index
    // is out of range.
    if (i < 0 || i >= items.value.size) return
    gridState.scrollToItem(i)
    // The poster may not be composed yet; retry focusing for a few frames.
    repeat(10) {
        withFrameNanos { }
        try { posterReqs.getOrPut(i) { FocusRequester() }.requestFocus(); return }
        catch (e: Throwable) { delay(40) }
    }
}
