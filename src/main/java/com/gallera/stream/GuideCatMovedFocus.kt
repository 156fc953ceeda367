/*
 * After a category is moved, scrolls near its new position and refocuses it once, only while a
 * move group is set.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlin.math.max

/** Apos mover uma categoria, scrolla ate a posicao nova e re-foca. */
suspend fun scrollAndFocusMovedCat(
    catState: LazyListState,
    catIdx: Int,
    moveGroup: MutableState<String?>,
    catReq: FocusRequester,
) {
    if (moveGroup.value == null) return
    // Same three-row offset as the jump, so catIdx 4 scrolls to item 1.
    catState.scrollToItem(max(catIdx - 3, 0))
    // One frame passes after the scroll before focus is requested; a failed request is ignored.
    androidx.compose.runtime.withFrameNanos { }
    runCatching { catReq.requestFocus() }
}
