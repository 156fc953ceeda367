/*
 * Applies one fixed action to a shared int state and returns Unit, except for two bodies that read
 * it instead. One of these returns the state itself, and the other returns the entry of
 * PlayerScreenKt.SPEEDS at that index as a Float. Several byte values share an action: bodies 0,
 * 3, 8 and any value above 14 increment, while 1, 2, 9 and 13 all set -1.
 */
package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/** Sport hub lambdas acting on a single int state; [switching_field] selects the body. */
class `SportHubKt$$ExternalSyntheticLambda30`(
    state: ParcelableSnapshotMutableIntState,
    b: Byte
) : Function0<Any> {
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val state: ParcelableSnapshotMutableIntState = state

    override fun invoke(): Any {
        when (switching_field.toInt()) {
            0 -> {
                state.intValue += 1
                return Unit
            }
            1 -> {
                state.intValue = -1
                return Unit
            }
            2 -> {
                state.intValue = -1
                return Unit
            }
            3 -> {
                state.intValue += 1
                return Unit
            }
            4 -> {
                state.intValue = 1
                return Unit
            }
            5 -> {
                state.intValue = 0
                return Unit
            }
            // state.intValue must be a valid index into SPEEDS: 0 returns the first speed, while a
            // negative value throws.
            6 -> return (PlayerScreenKt.SPEEDS[state.intValue] as Number).toFloat()
            7 -> return state.intValue
            8 -> {
                state.intValue += 1
                return Unit
            }
            9 -> {
                state.intValue = -1
                return Unit
            }
            10 -> {
                // Bodies 10 and 11 write -2 and -3, values no other body produces.
                state.intValue = -2
                return Unit
            }
            11 -> {
                state.intValue = -3
                return Unit
            }
            12 -> {
                state.intValue = 1
                return Unit
            }
            13 -> {
                state.intValue = -1
                return Unit
            }
            14 -> {
                state.intValue = 0
                return Unit
            }
            else -> {
                state.intValue += 1
                return Unit
            }
        }
    }
}
