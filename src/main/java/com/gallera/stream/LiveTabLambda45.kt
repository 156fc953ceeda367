package com.gallera.stream

import androidx.compose.runtime.MutableState

// Shared body of lambdas passing a state value on; kind selects the action to run.
class LiveTabLambda45(val function: Function1<String?, Any?>, val state: MutableState<Any?>, val kind: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind.toInt()) {
            0, 1, 2, 3 -> function.invoke(state.value as String?)
            else -> {
                // The flag flips first, so the label reflects the new value: true passes "Stats
                // ausblenden".
                state.value = !(state.value as Boolean)
                function.invoke(if (state.value as Boolean) "Stats ausblenden" else "Stats")
            }
        }
        return Unit
    }
}
