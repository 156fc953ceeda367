/*
 * Captures the arguments of a Mem.PChip call and repeats that call with a GapComposer, passing
 * kind as the last argument after the changed flags.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.Unit

internal class PlayerControlsLambda2(
    private val text: String,
    private val modifier: Modifier,
    private val selected: Boolean,
    private val icon: AIcon,
    private val enabled: Boolean,
    flags: Int,
    kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * flags and kind are narrowed to Short and Byte, so only the low 16 and 8 bits of the passed
     * Ints survive. For example, a flags value of 70000 is kept as 4464.
     */
    private val flags: Short = flags.toShort()
    private val kind: Byte = kind.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val changedFlags = Updater.updateChangedFlags(flags.toInt() or 1)
        Mem.PChip(
            text,
            modifier,
            selected,
            icon,
            enabled,
            composer,
            changedFlags,
            this.kind.toInt()
        )

        val result = Unit
        return result
    }
}
