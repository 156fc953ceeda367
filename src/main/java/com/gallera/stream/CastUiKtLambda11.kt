/*
 * Feeds one callback argument into a shared MutableState, with classId choosing how that argument
 * is read: a focus state, text, a Boolean, an Int, layout coordinates, an Item or a keyboard
 * action. Most variants overwrite state.value. In some variants the state holds a function, which
 * is called with the argument instead of being replaced. Every branch casts p1 to the type it
 * expects, so a mismatched classId and argument throws ClassCastException.
 */
package com.gallera.stream

import androidx.compose.foundation.text.KeyboardActionRunner
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`

// Shared setter lambda for a mutable state; classId picks the variant.
class CastUiKtLambda11(state: MutableState<Any?>, classId: Byte) : Function1<Any?, Any?> {
    val classId: Byte = classId
    val state: MutableState<Any?> = state

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val state = this.state
        when (classId.toInt()) {
            0 -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
            1 -> {
                val value = p1 as Float
                // Here the state holds a function. It is applied to the incoming Float, and its
                // result must be a Number, which is returned as a Float, so this variant maps a
                // value rather than storing one.
                return ((state.value as Function1<Any?, Any?>).invoke(value) as Number).toFloat()
            }
            2 -> {
                p1 as DisposableEffectScope
                // Returns a new instance built on the same state with variant byte 7. The
                // DisposableEffectScope is only type-checked.
                return `PlayerGuideKt$Guide$lambda$104$lambda$103$$inlined$onDispose$1`(state, 7.toByte())
            }
            3 -> {
                val offset = p1 as Offset
                (state.value as Function1<Any?, Any?>).invoke(offset)
                return Unit
            }
            4 -> {
                // Stores the latest coordinates; branches 5 and 6 do the same.
                state.value = p1 as LayoutCoordinates
                return Unit
            }
            5 -> {
                state.value = p1 as LayoutCoordinates
                return Unit
            }
            6 -> {
                state.value = p1 as LayoutCoordinates
                return Unit
            }
            7 -> {
                val text = p1 as String
                // Leading and trailing whitespace is stripped before storing, so "  ab " becomes
                // "ab". Branches 8, 14 and 27 store the text unchanged.
                state.value = text.trim()
                return Unit
            }
            8 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            9 -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
            10 -> {
                val focusState = p1 as FocusStateImpl
                // Works as a one-way latch: gaining focus sets the value to true, and losing focus
                // never clears it. An already-true value is not rewritten, and the value must be a
                // Boolean.
                if (focusState.hasFocus && !(state.value as Boolean)) {
                    state.value = true
                }
                return Unit
            }
            11 -> {
                val focusState = p1 as FocusStateImpl
                // Mirrors focus in both directions, unlike branch 10.
                state.value = focusState.hasFocus
                return Unit
            }
            12 -> {
                val flag = p1 as Boolean
                state.value = flag
                return Unit
            }
            13 -> {
                p1 as KeyboardActionRunner
                // Any keyboard action clears the flag; the action itself is not inspected.
                state.value = false
                return Unit
            }
            14 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            15 -> {
                val focusState = p1 as FocusStateImpl
                state.value = focusState.hasFocus
                return Unit
            }
            16 -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
            17 -> {
                val focusState = p1 as FocusStateImpl
                state.value = focusState.hasFocus
                return Unit
            }
            18 -> {
                // Only exactly 1 stores true; 0, 2 or -1 all store false.
                state.value = (p1 as Int) == 1
                return Unit
            }
            19 -> {
                val flag = p1 as Boolean
                state.value = flag
                return Unit
            }
            20 -> {
                val item = p1 as Item
                state.value = item
                return Unit
            }
            21 -> {
                val flag = p1 as Boolean
                state.value = flag
                return Unit
            }
            22 -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
            23 -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
            24 -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
            25 -> {
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
            26 -> {
                val focusState = p1 as FocusStateImpl
                state.value = focusState.hasFocus
                return Unit
            }
            27 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            28 -> {
                val focusState = p1 as FocusStateImpl
                state.value = focusState.hasFocus
                return Unit
            }
            else -> {
                // Any classId not listed, including a negative byte, takes the same focus path as
                // branch 0.
                `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
                return Unit
            }
        }
    }
}
