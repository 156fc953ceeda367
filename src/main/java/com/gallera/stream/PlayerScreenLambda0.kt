package com.gallera.stream

import androidx.compose.runtime.MutableLongState

/** Reads, checks or stamps one long state of the player screen; [kind] picks the action. */
class PlayerScreenLambda0(
    val state: MutableLongState,
    val kind: Byte,
) : () -> Any {

    /**
     * Kinds 2 and 3 stamp the wall-clock time. Kind 1 counts zero as set but kind 7 does not.
     * Other kinds return the raw value.
     */
    override fun invoke(): Any = when (kind.toInt()) {
        0 -> state.longValue
        1 -> state.longValue >= 0L
        2 -> {
            state.longValue = System.currentTimeMillis()
            Unit
        }
        3 -> {
            state.longValue = System.currentTimeMillis()
            Unit
        }
        4 -> state.longValue
        5 -> state.longValue
        6 -> state.longValue
        7 -> state.longValue > 0L
        8 -> state.longValue
        9 -> state.longValue
        else -> state.longValue
    }
}
