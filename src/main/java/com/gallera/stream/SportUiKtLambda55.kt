/*
 * Reruns one of eight single-text composables with the stored string. Tags 0 to 6 each name a
 * target, and any other tag, negative ones included, goes to TvBackdrop.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.jvm.functions.Function2

/** Recomposition callback for single-text composables; [classId] picks the target. */
class SportUiKtLambda55(
    private val text: String,
    flags: Int,
    private val classId: Byte,
) : Function2<GapComposer, Int, Unit> {
     override fun invoke(
        composer: GapComposer,
        composer2: Int,
    ) {
        val s = text
        when(classId.toInt()) {
            // Every branch builds its mask from 1 alone, so no saved changed bits reach the
            // restart, and the Int passed to invoke is not read.
            0 -> EventMark(s, composer, Updater.updateChangedFlags(1))
            1 -> Afr.UpdateProgress(s, composer, Updater.updateChangedFlags(1))
            2 -> Afr.EpgRow(s, composer, Updater.updateChangedFlags(1))
            3 -> CbPageHeader(s, composer, Updater.updateChangedFlags(1))
            4 -> QualityBadge(s, composer, Updater.updateChangedFlags(1))
            5 -> PreviewQualityBadge(s, composer, Updater.updateChangedFlags(1))
            6 -> FormDot(s, composer, Updater.updateChangedFlags(1))
            else -> TvBackdrop(s, composer, Updater.updateChangedFlags(1))
        }
    }
}
