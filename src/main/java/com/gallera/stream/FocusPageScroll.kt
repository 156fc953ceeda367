package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import kotlin.math.max

// Scroll the rail so that item pageTo sits near the middle, then focus it.
internal suspend fun focusPage(shown: List<Item>, chState: LazyListState, pageTo: ParcelableSnapshotMutableIntState, focus: FocusRequester) {
    val page = pageTo.intValue
    if (page < 0 || page >= shown.size) return
    // center the target item in the visible window (at least 5 rows), THEN focus it
    val vis = chState.layoutInfo.visibleItemsInfo.size.coerceAtLeast(5)
    // Example: page 20 with 10 visible rows scrolls to item 15; max keeps early pages at 0.
    chState.scrollToItem(max(page - vis / 2, 0))
    // wait a frame before each focus attempt, up to 8 tries
    repeat(8) {
        withFrameNanos {}
        // A thrown focus request counts as a failed try; after 8 failures the function returns
        // without focus.
        val ok = runCatching { focus.requestFocus(); true }.getOrDefault(false)
        if (ok) return
    }
}
