/*
 * Calls one of two small composables again with the captured selected and focused flags. Kind 0
 * draws USwitch, and any other kind draws CbRadioDot.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class UltraUiLambda17(
    private val selected: Boolean,
    private val focused: Boolean,
    private val changed: Int,
    private val kind: Byte,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        // p2 is ignored.
        val c = p1 as GapComposer
        when (kind) {
            0.toByte() -> {
                // Both branches pass the same flags, changed with its lowest bit set and then
                // passed through updateChangedFlags.
                USwitch(
                    selected,
                    focused,
                    c,
                    updateChangedFlags(changed or 1),
                )
            }
            else -> {
                CbRadioDot(
                    selected,
                    focused,
                    c,
                    updateChangedFlags(changed or 1),
                )
            }
        }
    }
}
