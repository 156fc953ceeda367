/*
 * Dispatches a two-argument call to one of three composable functions chosen by classId, casting
 * the five stored values to that function's parameter types. The first argument is used as the
 * GapComposer and the second is ignored. The stored flags, with the lowest bit set and passed
 * through Updater.updateChangedFlags, form the last argument.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class NetCheckLambda4(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    flags: Int,
    private val classId: Byte,
) : Function2<Any?, Any?, Any?> {
    /**
     * Narrowed to a Short here and widened back to Int in each branch.
     */
    private val flags: Short = flags.toShort()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // A stored value of the wrong type throws ClassCastException at its cast.
        return when (classId.toInt()) {
            0 -> {
                Mem.Metric(
                    first as String,
                    second as String,
                    third as String,
                    fourth as String,
                    fifth as Modifier,
                    p1 as GapComposer,
                    Updater.updateChangedFlags(flags.toInt() or 1),
                )
            }
            1 -> {
                Mem.DeleteAsk(
                    first as String,
                    second as String,
                    third as String,
                    fourth as () -> Unit,
                    fifth as () -> Unit,
                    p1 as GapComposer,
                    Updater.updateChangedFlags(flags.toInt() or 1),
                )
            }
            else -> {
                // Any classId other than 0 or 1 falls through to this branch.
                PlayerLine(
                    first as SportMatch.Player,
                    second as List<SportData.Goal>,
                    third as List<SportData.Card>,
                    fourth as SportData.League,
                    fifth as HubCtx,
                    p1 as GapComposer,
                    Updater.updateChangedFlags(flags.toInt() or 1),
                )
            }
        }
    }
}
