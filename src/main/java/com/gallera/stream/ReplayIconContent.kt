/*
 * A recomposition callback that redraws ReplayIcon with the stored color, ORs bit 1 into the saved
 * changed flags and ignores force.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class ReplayIconContent(
    val color: Long,
    val changed: Int,
) : (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, force: Int) {
        `ReplayIcon-CLU3JFs`(color, composer, updateChangedFlags(changed or 1))
    }
}
