/*
 * Holds a modifier and eleven callbacks for one Mem.PSeekBar call. When invoked with a
 * GapComposer, it replays that call with the arguments in the constructor's order.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.Unit

internal class PlayerControlsLambda18(
    private val modifier: Modifier,
    private val callback: () -> Unit,
    private val callback1: () -> Unit,
    private val callback2: () -> Unit,
    private val callback3: () -> Unit,
    private val callback4: () -> Unit,
    private val callback5: (Any?) -> Unit,
    private val callback6: () -> Unit,
    private val callback7: (Any?) -> Unit,
    private val callback8: (Any?) -> Unit,
    private val callback9: (Any?) -> Unit,
    private val callback10: () -> Unit,
    flags: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as GapComposer
        // The constructor's flags value is not kept, so the changed flags always come from one
        // fixed constant whatever the caller passed.
        val changedFlags = Updater.updateChangedFlags(224689)
        Mem.PSeekBar(
            modifier,
            callback,
            callback1,
            callback2,
            callback3,
            callback4,
            callback5,
            callback6,
            callback7,
            callback8,
            callback9,
            callback10,
            composer,
            changedFlags
        )

        val result = Unit
        return result
    }
}
