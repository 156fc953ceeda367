/*
 * Holds the arguments of one Mem.PSimplePanel call and repeats that call, returning Unit, when
 * invoked with a GapComposer.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import kotlin.Unit

internal class PlayerControlsLambda1(
    private val width: Float,
    private val title: String,
    private val subtitle: String?,
    private val onClick: () -> Unit,
    private val content: ComposableLambdaImpl,
    private val flags: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // The lowest bit is set on the stored flags before Updater.updateChangedFlags adjusts them
        // for the call.
        val changedFlags = Updater.updateChangedFlags(flags or 1)
        Mem.PSimplePanel(
            width,
            title,
            subtitle,
            onClick,
            content,
            composer,
            changedFlags
        )

        val result = Unit
        return result
    }
}
