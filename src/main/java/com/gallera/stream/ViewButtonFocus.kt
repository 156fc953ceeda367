/*
 * Asks the requester for focus, discarding any exception and result.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester

fun requestFocusQuietly(requester: FocusRequester) {
    runCatching { requester.requestFocus() }
}
