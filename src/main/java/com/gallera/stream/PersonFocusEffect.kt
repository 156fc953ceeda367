package com.gallera.stream

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Kurz warten, bis die Karten stehen, dann den Fokus auf die erste setzen.
suspend fun focusAfterListReady(ordered: State<List<*>>, first: FocusRequester) {
    // An empty list means nothing to focus. The delay lets the cards be placed, and a failed focus
    // request is ignored.
    if (ordered.value.isEmpty()) return
    delay(150L)
    try { first.requestFocus() } catch (_: Throwable) {}
}

/**
 * Runs only while the flag is true, with a shorter wait.
 */
suspend fun focusAfterFlagSet(free: State<Boolean>, first: FocusRequester) {
    if (!free.value) return
    delay(80L)
    try { first.requestFocus() } catch (_: Throwable) {}
}
