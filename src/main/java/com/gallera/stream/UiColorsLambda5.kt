/*
 * Handles three callbacks on classId that share an optional function and a MutableState: the
 * keyboard Done action ending text entry, a menu tab choice, and focus changes. Each one sets the
 * state to false or to the focus flag.
 */
package com.gallera.stream

import android.os.SystemClock
import androidx.compose.foundation.text.KeyboardActionRunner
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.text.input.ImeAction

class UiColorsLambda5(
    private val function: (() -> Unit)?,
    private val state: MutableState<Any?>,
    private val classId: Byte
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val runner = p1 as KeyboardActionRunner
                function?.invoke()
                state.value = false
                // endedAt is stamped only while an edit is in progress, so a repeated Done keeps
                // the earlier time.
                if (TextEditState.editing) {
                    TextEditState.endedAt = SystemClock.uptimeMillis()
                }
                TextEditState.editing = false
                runner.defaultKeyboardActionWithResult(ImeAction.Done)
                return Unit
            }
            12 -> {
                val intValue = p1 as Int
                // Value 3 only sets the state to false. Any other value sets AppNav.menuTab and
                // calls function, which throws via !! if it is null.
                if (intValue == 3) {
                    state.value = false
                } else {
                    AppNav.menuTab = intValue
                    function!!.invoke()
                }
                return Unit
            }
            else -> {
                val impl = p1 as FocusStateImpl
                state.value = impl.isFocused
                if (impl.isFocused) {
                    function!!.invoke()
                }
                return Unit
            }
        }
    }
}
