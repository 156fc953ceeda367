package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun focusCategoryHeader(
    catState: LazyListState,
    hdr: Int,
    name: String,
    hdrReqs: HashMap<String, FocusRequester>,
) {
    // A negative header index scrolls to the top of the list.
    catState.scrollToItem(if (hdr < 0) 0 else hdr)
    // The header may not be composed yet; retry focusing for a few frames.
    repeat(10) {
        withFrameNanos { }
        // getOrPut creates a requester if none is registered yet. requestFocus throws until that
        // requester is attached, hence the retry.
        try { hdrReqs.getOrPut(name) { FocusRequester() }.requestFocus(); return }
        catch (e: Throwable) { delay(40) }
    }
}
