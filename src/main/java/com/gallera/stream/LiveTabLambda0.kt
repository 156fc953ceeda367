package com.gallera.stream

import androidx.compose.runtime.MutableState

// Shared body of several small state lambdas; kind selects the action to run.
class LiveTabLambda0(val state: MutableState<Any?>, val kind: Byte) : Function0<Any?> {
    /**
     * Kinds 23 and 27 return the state's value, and every other kind returns Unit. Unlisted kinds
     * set the state to false.
     */
    override fun invoke(): Any? {
        when (kind.toInt()) {
            0, 1, 5, 8, 9, 12, 22 -> state.value = true
            3, 10, 13, 14 -> state.value = null
            15, 16, 18 -> (state.value as Function0<*>).invoke()
            17 -> StreamUtils.open = state.value as Set<String>
            23 -> return state.value as List<*>
            27 -> return state.value as Boolean
            else -> state.value = false
        }
        return Unit
    }
}
