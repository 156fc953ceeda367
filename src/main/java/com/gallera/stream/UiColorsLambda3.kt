/*
 * Replays one Spinner call with the stored color and modifier when invoked with a GapComposer,
 * ignoring the second argument.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class UiColorsLambda3(
    private val color: Long,
    private val modifier: Modifier,
    changedFlags: Int
) :
    Function2<Any?, Any?, Any?> {
    /**
     * Only the low 8 bits of changedFlags are kept, so 0x1FF becomes -1.
     */
    private val changed: Byte = changedFlags.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags((this.changed.toInt() or 1))
        Spinner(color, modifier, composer, updateChangedFlags)
        return Unit
    }
}
