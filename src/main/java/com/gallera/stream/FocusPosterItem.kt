/*
 * Moves focus onto the poster at a grid index: an out-of-range index, including any index on empty
 * results, sends focus to the bar; otherwise the grid scrolls there and focus is retried for up to
 * ten frames before silently giving up.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun focusPosterItem(
    i: Int,
    results: List<XtreamItem>,
    gridState: LazyGridState,
    scope: CoroutineScope,
    barReq: FocusRequester,
    posterReqs: HashMap<Int, FocusRequester>,
) {
    withFrameNanos {}
    if (i < 0 || i >= results.size) {
        focusBar(scope, barReq)
        return
    }
    gridState.scrollToItem(i)
    // The poster may not be attached yet after scrolling, so retry a few frames.
    repeat(10) {
        withFrameNanos {}
        val req = posterReqs.getOrPut(i) { FocusRequester() }
        // Only a thrown exception counts as failure; a call that returns normally ends the
        // retries.
        val ok = runCatching { req.requestFocus() }.isSuccess
        if (ok) return
        delay(40)
    }
}
