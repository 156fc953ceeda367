/*
 * Lets a single programme row be redrawn on its own by calling PlayerGuideKt.GuideProgRow with the
 * captured entry, start time, live and selected flags, modifier and both click handlers.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class PlayerGuideLambda27(
    val entry: EpgEntry,
    val startTime: Long,
    val isLive: Boolean,
    val isSelected: Boolean,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    changed: Int,
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // Flags computed from 1 replace the incoming changed value, which goes unused.
        PlayerGuideKt.GuideProgRow(
            entry,
            startTime,
            isLive,
            isSelected,
            modifier,
            onClick,
            onLongClick,
            composer,
            Updater.updateChangedFlags(1),
        )
    }
}
