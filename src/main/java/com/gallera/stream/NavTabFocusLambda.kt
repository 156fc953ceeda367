package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/** Gives focus back to this tab when it is the pending return target, trying up to 40 times. */
suspend fun HeaderTab.returnFocusAfterDetail(requester: FocusRequester) {
    // Clearing the target before retrying means only one call acts on it. Retries span up to 4 s
    // (40 × 100 ms).
    if (HeaderFocus.returnTo != id) return
    HeaderFocus.returnTo = null
    repeat(40) {
        delay(100L)
        // A throw counts as failure; only a true result stops the loop.
        if (runCatching { requester.requestFocus() }.getOrDefault(false)) return
    }
}

/** Requests focus up to 8 times while the state is non-zero, stopping at the first call that does not throw. */
suspend fun requestNavTabFocusWithRetry(
    shouldRetry: MutableIntState,
    requester: FocusRequester,
) {
    if (shouldRetry.intValue == 0) return
    repeat(8) {
        delay(60L)
        // This stops on any call that does not throw, even if it returned false. Retries span up
        // to 480 ms.
        if (runCatching { requester.requestFocus() }.isSuccess) return
    }
}
