/*
 * Runs as a DisposableEffect body. It adds the focus requester to the slot's offers list once,
 * then returns a SurfaceOnDispose built from the same slot and requester.
 */
package com.gallera.stream

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusRequester

class UltraUiLambda1(
    private val slot: FirstFocusSlot,
    private val fr: FocusRequester,
    private val capturedValue: Byte,
) : (DisposableEffectScope) -> Any {

    override fun invoke(scope: DisposableEffectScope): Any {
        val offers = slot.offers
        // This check keeps offers free of duplicates if the effect runs again with the same
        // requester.
        if (!offers.contains(fr)) {
            offers.add(fr)
        }
        // Any selector other than 0 maps to tag 1.
        return when (capturedValue) {
            0.toByte() -> SurfaceOnDispose(slot, fr, 0.toByte())
            else -> SurfaceOnDispose(slot, fr, 1.toByte())
        }
    }
}
