/*
 * Holds a team, a column, a modifier and a highlight flag, and replays them into QrUiKt.TeamName.
 * The three integer masks are narrowed to Byte or Short when the object is built.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class SportTeamNameContent(
    private val team: SportData.Team,
    private val column: Int,
    private val modifier: Modifier,
    private val highlight: Boolean,
    extra: Int,
    changedMask: Int,
    defaultMask: Int,
) : Function2<GapComposer, Int, Unit> {

    private val extraFlags: Byte = extra.toByte()

    /**
     * Short keeps 16 bits, and toInt later sign-extends them. For example, 0x8000 is stored as
     * -32768 and comes back as 0xFFFF8000.
     */
    private val changedBits: Short = changedMask.toShort()

    private val defaultsBits: Byte = defaultMask.toByte()

    override fun invoke(
        composer: GapComposer,
        changed: Int,
    ) {
        // Bit 1 is always set before the update. For example, changedBits 0x40 becomes 0x41.
        val flags = Updater.updateChangedFlags(changedBits.toInt() or 1)
        QrUiKt.TeamName(
            team,
            column,
            modifier,
            highlight,
            extraFlags,
            composer,
            flags,
            defaultsBits,
        )
    }
}
