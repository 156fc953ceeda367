/*
 * Replays one FocusButton call with its stored arguments when invoked with a GapComposer; the
 * second argument is ignored.
 */
package com.gallera.stream

import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.runtime.GapComposer

class UiColorsLambda1(
    private val changed: Int,
    private val text: String,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    styleId: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * styleId is narrowed to a Byte, so values outside -128..127 wrap; for example, 300 becomes
     * 44.
     */
    private val style: Byte = styleId.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(this.changed or 1)
        FocusButton(updateChangedFlags, this.style, composer, modifier, text, onClick, enabled)
        return Unit
    }
}
