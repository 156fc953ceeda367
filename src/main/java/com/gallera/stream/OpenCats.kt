/*
 * Scrolls the category list to the selected row, with negative indices clamped to the top, then
 * moves focus onto it once it can take focus.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.openCats(
    catState: LazyListState,
    sel: Int,
    catReq: FocusRequester,
) {
    catState.scrollToItem(sel.coerceAtLeast(0))
    // Each try waits one frame, and each failure waits 40 ms more; after ten failures it gives up
    // without focusing.
    repeat(10) {
        withFrameNanos { }
        val ok = runCatching { catReq.requestFocus() }.isSuccess
        if (ok) return
        delay(40)
    }
}
