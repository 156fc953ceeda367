/*
 * Disposal hook that clears the shared StreamUtils.last focus record when a composable leaves, but
 * only if it still points at this requester, so a newer owner's record survives.
 */
package com.gallera.stream

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

class FocusTrackDisposable(private val requester: FocusRequester, private val kind: Byte) : DisposableEffectResult { override fun dispose() { when (kind.toInt()) {
        0 -> {
            if (StreamUtils.last == requester) {
                StreamUtils.last = null
            }
        }
        else -> if (StreamUtils.last == requester) StreamUtils.last = null
    } }
}
