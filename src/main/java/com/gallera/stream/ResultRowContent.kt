/*
 * Holds the arguments for one result row. When invoked with a composer, it passes them on,
 * unchanged, to QrUiKt.ResultRow, together with change flags built by Updater and the stored
 * default mask.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class ResultRowContent(
    private val time: Long,
    private val score: String,
    private val homeName: String,
    private val homeLogo: String,
    private val awayLogo: String,
    private val awayName: String,
    private val onClick: () -> Unit,
    changedMask: Int,
    defaultMask: Int,
) : Function2<GapComposer, Int, Unit> {

    /**
     * Only the low 8 bits of defaultMask are kept. For example, 0x1FF becomes the Byte -1.
     */
    private val mask: Byte = defaultMask.toByte()

    override fun invoke(
        composer: GapComposer,
        changed: Int,
    ) {
        val flags = Updater.updateChangedFlags(1)

        QrUiKt.ResultRow(
            time,
            score,
            homeName,
            homeLogo,
            awayLogo,
            awayName,
            onClick,
            composer,
            flags,
            mask,
        )
    }
}
