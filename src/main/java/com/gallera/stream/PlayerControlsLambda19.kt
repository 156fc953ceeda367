/*
 * Stores two callbacks and a flags value. When invoked with a GapComposer, it calls Mem.PTimeRow
 * when kind is 0 and Mem.PTimeBubble for any other kind, passing the same arguments to either.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.Unit

internal class PlayerControlsLambda19(
    private val first: () -> Unit,
    private val second: () -> Unit,
    private val flags: Int,
    private val kind: Byte,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val firstCallback = first
        val secondCallback = second
        val modifierFlags = flags
        val unusedFlag = Unit

        val composer = p1 as GapComposer

        when (kind.toInt()) {
            0 -> {
                // Both branches set the lowest bit of the stored flags before updateChangedFlags.
                Mem.PTimeRow(firstCallback, secondCallback, composer, Updater.updateChangedFlags(modifierFlags or 1))
                return unusedFlag
            }
        }

        Mem.PTimeBubble(firstCallback, secondCallback, composer, Updater.updateChangedFlags(modifierFlags or 1))
        return unusedFlag
    }
}
