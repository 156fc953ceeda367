/*
 * Dispatches one callback on classId against a shared MutableState: 9 and 10 store the String or
 * Boolean argument, and ids other than 7, 9 and 10 hand a FocusStateImpl and the state to m.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusStateImpl
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`

class UiColorsLambda0(private val state: MutableState<Any?>, private val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId.toInt()) {
            7 -> {
                val properties = p1 as FocusProperties
                // Focus is allowed only while isSearchPageHidden(state) is false, so the canFocus
                // flag follows the state.
                properties.canFocus = !isSearchPageHidden(state)
            }

            9 -> {
                val s = p1 as String
                state.value = s
            }

            10 -> {
                val b1 = p1 as Boolean
                state.value = b1
            }

            else -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
            }
        }
        return Unit
    }
}
