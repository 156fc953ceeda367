/*
 * Wraps a call to PlayerGuideKt.GuideInfoCard for an optional entry, a start time and a modifier,
 * so it can be invoked again as a composable.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class PlayerGuideLambda22(
    val entry: EpgEntry?,
    val startTime: Long,
    val modifier: Modifier,
    changed: Int,
    val classId: Byte,
) : Function2<GapComposer, Int, Unit> {
    // Every class id draws the same info card.
    override fun invoke(composer: GapComposer, changed: Int) {
        // Neither changed value is used; the card always gets flags computed from 1.
        PlayerGuideKt.GuideInfoCard(entry, startTime, modifier, composer, Updater.updateChangedFlags(1))
    }
}
