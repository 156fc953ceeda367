/*
 * Picks one of four small composables by kind and calls it with a stored modifier and a Boolean
 * flag. The first three receive the flag as 0 or 1, and BoldChevron receives it as a Boolean.
 */
package com.gallera.stream

import androidx.compose.foundation.text.DefaultCursorHandle
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.Unit

internal class PlayerControlsLambda9 private constructor(
    private val kind: Int,
    private val modifier: Modifier,
    private val flag: Boolean,
) : Function2<Any?, Any?, Any> {
    /**
     * The flags parameter is ignored: the flag is true exactly when zero is non-zero, and kind
     * comes from the Byte.
     */
    constructor(modifier: Modifier, flags: Int, zero: Int, kind: Byte)
            : this(kind.toInt(), modifier, zero != 0)

    /**
     * This constructor fixes kind at 3, which invoke handles in its else branch with BoldChevron.
     */
    constructor(flag: Boolean, modifier: Modifier, flags: Int)
        : this(0x3, modifier, flag)

    override fun invoke(p1: Any?, p2: Any?): Any {
        val flagInt = if (flag) 1 else 0

        when (kind) {
            0 -> {
                val composer = p1 as GapComposer
                val changedFlags = Updater.updateChangedFlags(0x1)
                Mem.ClockText(modifier, composer, changedFlags, flagInt)
            }

            0x1 -> {
                val composer = p1 as GapComposer
                val changedFlags = Updater.updateChangedFlags(0x1)
                DefaultCursorHandle(modifier, composer, changedFlags, flagInt)
            }

            0x2 -> {
                val composer = p1 as GapComposer
                val changedFlags = Updater.updateChangedFlags(0x1)
                Mem.ClockSample(modifier, composer, changedFlags, flagInt)
            }

            else -> {
                val composer = p1 as GapComposer
                // BoldChevron gets a different constant for its changed flags from the other three
                // branches, which all use 0x1.
                val changedFlags = Updater.updateChangedFlags(0x7)
                BoldChevron(flagInt != 0, modifier, composer, changedFlags)
            }
        }

        return Unit
    }
}
