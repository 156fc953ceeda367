/*
 * A recomposition callback that redraws SkipIcon with the stored icon, label and color, ORs bit 1
 * into the saved changed flags and ignores force.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class SkipIconContent(
    val icon: PIcon,
    val label: String,
    val color: Long,
    val changed: Int,
) : (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, force: Int) {
        `SkipIcon-XO-JAsU`(icon, label, color, composer, updateChangedFlags(changed or 1))
    }
}
