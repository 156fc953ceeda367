package com.gallera.stream

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

/**
 * Au dispose, retire le requester des offres du slot de premier focus.
 */
class FocusRequesterDisposable(
    val slot: FirstFocusSlot,
    val requester: FocusRequester,
) : DisposableEffectResult {
    override fun dispose() {
        slot.offers.remove(requester)
    }
}
