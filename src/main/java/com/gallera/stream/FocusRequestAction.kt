/*
 * Asks for focus as a no-argument callback and swallows any Throwable, so a failed request never
 * reaches the caller.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester

private class FocusRequestAction(
    private val requester: FocusRequester,
) : Function0<Unit> {
    override fun invoke() {
        try {
            requester.requestFocus()
        } catch (e: Throwable) {
            // A failed focus request is ignored.
        }
    }
}
