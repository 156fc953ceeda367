/*
 * Scrolls the category list so the chosen row sits three rows below the top, then retries focusing
 * it frame by frame.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlin.math.max

/** Scrolla a categoria focada pra perto do topo e tenta focar o item em ate 8 frames. */
suspend fun scrollAndFocusCat(
    catState: LazyListState,
    catIdx: Int,
    catJump: MutableIntState,
    catReq: FocusRequester,
) {
    // A catJump of 0 means no jump was requested.
    if (catJump.intValue == 0) return
    // max keeps the first three categories at item 0; catIdx 5 scrolls to item 2, catIdx 1 to item
    // 0.
    catState.scrollToItem(max(catIdx - 3, 0))
    repeat(8) {
        withFrameNanos { }
        // Each of up to 8 frames retries the request; after eight failures the function returns
        // with focus unchanged.
        if (runCatching { catReq.requestFocus() }.isSuccess) return
    }
}
