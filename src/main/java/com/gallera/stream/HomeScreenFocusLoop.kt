/*
 * Two suspend helpers that retry focus requests. One hands the home screen's first focus to the
 * content after it loads, and the other retries a single requester a few times.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Polls every 150 ms for up to 15 s and hands the initial focus to the content once it is ready.
private suspend fun homeScreenFocusWhenReady(
    tab: Int,
    ready: SnapshotStateList<*>,
    state: MutableState<Boolean>,
) {
    // The wait only runs on tab 0, and only while no hero focus has been recorded and nothing is
    // pending.
    if (tab != 0 || StreamUtils.heroDone || StreamUtils.pending != null) return
    val maxMs = 15000
    val stepMs = 150L
    var waited = 0
    while (waited < maxMs) {
        delay(stepMs)
        waited += 150
        // If the list is still empty, focus is attempted anyway from 6000 ms on, which is after 40
        // steps.
        if (ready.isNotEmpty() || waited >= 6000) {
            // After 3000 ms, a false state ends the whole wait for good, not just this step.
            if (waited > 3000 && !state.value) return
            val focused = runCatching { ContentFocus.req.requestFocus() }.getOrDefault(false)
            if (focused) {
                // Setting this flag makes every later call stop at the guard above.
                StreamUtils.heroDone = true
                return
            }
        }
    }
}

/**
 * Makes up to 10 attempts, each followed by a 50 ms delay, and counts a thrown exception as a
 * failed attempt.
 */
private suspend fun focusWithRetry(requester: FocusRequester) {
    repeat(10) {
        val ok = runCatching { requester.requestFocus() }.getOrDefault(false)
        if (ok) return
        delay(50)
    }
}
