/*
 * Restores focus once: if the stored id (StreamUtils.pending or Mem.key) matches, it waits 150 or
 * 250 ms, requests focus while ignoring any throw, then clears the id.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun restorePendingFocus(id: String, requester: FocusRequester) { if (StreamUtils.pending != id) return
    delay(150)
    try { requester.requestFocus() } catch (_: Throwable) {}
    StreamUtils.pending = null
}

suspend fun restoreKeyFocus(id: String, requester: FocusRequester) { if (Mem.key != id) return
    delay(250)
    try { requester.requestFocus() } catch (_: Throwable) {}
    Mem.key = null
}
