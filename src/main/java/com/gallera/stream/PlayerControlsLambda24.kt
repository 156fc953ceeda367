/*
 * Captures all the arguments of one Mem.PRoundButton call and replays that call with a
 * GapComposer, adding kind after the changed flags.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.Unit

internal class PlayerControlsLambda24(
    private val modifier: Modifier,
    private val width: Float,
    private val selected: Boolean,
    private val label: String,
    private val onLabel: (Any?) -> Unit,
    private val enabled: Boolean,
    private val onValue: () -> Unit,
    private val content: (Any?, Any?, Any?) -> Unit,
    private val flags: Int,
    kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * kind is narrowed to a Byte, so only its low 8 bits reach PRoundButton. Once widened back
     * with toInt, 300 becomes 44 and 200 becomes -56.
     */
    private val kind: Byte = kind.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val changedFlags = Updater.updateChangedFlags(flags or 1)

        Mem.PRoundButton(
            modifier,
            width,
            selected,
            label,
            onLabel,
            enabled,
            onValue,
            content,
            composer,
            changedFlags,
            kind.toInt()
        )

        val result = Unit
        return result
    }
}
