/*
 * Wraps a text and a size as a two-argument function that calls QrImage_rAjV9yQ with them. The
 * first argument must be a GapComposer.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class QrUiKtExternalSyntheticLambda1(
    private val text: String,
    private val size: Float,
    flags: Int,
    private val classId: Byte
) : Function2<Any?, Any?, Any?> {
    /**
     * Both classId branches make the same call. The incoming changed value is cast to Int, but the
     * flags passed on are always built from 1.
     */
    override operator fun invoke(composer: Any?, changed: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val gapComposer = composer as GapComposer
                changed as Int
                QrImage_rAjV9yQ(
                    text,
                    size,
                    gapComposer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }
            else -> {
                val gapComposer = composer as GapComposer
                changed as Int
                QrImage_rAjV9yQ(
                    text,
                    size,
                    gapComposer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }
        }
    }
}
