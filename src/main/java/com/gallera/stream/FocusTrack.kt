package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * Keeps the focused element in StreamUtils.last, so a screen can give the focus back to it. The
 * slot is cleared when the element leaves the composition while it still holds it.
 */
@Composable
fun Modifier.trackFocus(): Modifier {
    val req = remember { FocusRequester() }
    DisposableEffect(req) { FocusTrackDisposable(req, 0) }
    return focusRequester(req).onFocusChanged { if (it.isFocused) StreamUtils.last = req }
}

/**
 * trackFocus for the element of [id]; when a screen returns to it (StreamUtils.pending or
 * Mem.key name [id]) it takes the focus once it is shown.
 */
@Composable
fun Modifier.restoreFocus(id: String): Modifier {
    val req = remember { FocusRequester() }
    LaunchedEffect(id) {
        restorePendingFocus(id, req)
        restoreKeyFocus(id, req)
    }
    DisposableEffect(req) { FocusTrackDisposable(req, 0) }
    return focusRequester(req).onFocusChanged { if (it.isFocused) StreamUtils.last = req }
}
