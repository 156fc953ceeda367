/*
 * Captures the arguments of a Mem.PPanelFrame call and repeats that call with a GapComposer,
 * giving it the flags with the lowest bit set and kind as the last argument.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import kotlin.Unit

internal class PlayerControlsLambda8(
    private val width: Float,
    private val title: String,
    private val subtitle: String?,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val content: ComposableLambdaImpl,
    private val flags: Int,
    kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * kind is narrowed to a Byte, keeping only its low 8 bits, so 257 is passed on as 1.
     */
    private val kind: Byte = kind.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as GapComposer
        val changedFlags = Updater.updateChangedFlags(this.flags or 1)

        Mem.PPanelFrame(
            width,
            title,
            subtitle,
            modifier,
            onClick,
            content,
            composer,
            changedFlags,
            this.kind.toInt()
        )

        val result = Unit
        return result
    }
}
