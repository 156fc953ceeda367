package com.gallera.stream

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Tries up to 10 times, one frame apart, to focus the field, then shows the keyboard
internal suspend fun CoroutineScope.startEditFocus(kb: SoftwareKeyboardController?, r: FocusRequester) {
    for (i in 0 until 10) {
        // Waits a frame first so the field can be attached before the request.
        withFrameNanos { }
        // A throwing request counts as a miss; after ten misses the keyboard is never shown.
        val ok = runCatching { r.requestFocus() }.isSuccess
        if (ok) { kb?.show(); return }
        delay(40)
    }
}

// Tries up to 10 times, one frame apart, to focus the bar's requester
internal suspend fun CoroutineScope.startEditBarFocus(tab: String, barReqs: HashMap<String, FocusRequester>) {
    for (i in 0 until 10) {
        withFrameNanos { }
        val ok = runCatching { barReq(tab, barReqs).requestFocus() }.isSuccess
        if (ok) return
        delay(40)
    }
}
