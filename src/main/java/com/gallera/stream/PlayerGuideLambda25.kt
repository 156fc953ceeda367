/*
 * Re-invokes PlayerGuideKt.GuideDayHeader for a day's start and end, ignoring both changed values
 * and passing flags derived from 1.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class PlayerGuideLambda25(
    changed: Int,
    val dayStart: Long,
    val dayEnd: Long,
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        PlayerGuideKt.GuideDayHeader(dayStart, dayEnd, composer, Updater.updateChangedFlags(1))
    }
}
