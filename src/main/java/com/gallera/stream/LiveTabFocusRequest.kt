package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester

// Requests focus, ignoring the failure thrown when the requester isn't attached yet.
internal fun LiveTabFocusRequest(firstChan: FocusRequester): () -> Unit = {
    try {
        // Any throwable is swallowed, so a failed request leaves focus unchanged.
        firstChan.requestFocus()
    } catch (e: Throwable) {
    }
}
