/*
 * Supplies pointer input for a text field in one of two modes chosen by `$r8$classId`. Mode 0
 * detects taps and hands each one to body 10 of UiKt$$ExternalSyntheticLambda7, which starts
 * editing, requests focus and shows the keyboard. Any other id reads the same fields as different
 * types and runs a press handler with a tap callback inside a coroutine scope.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.PressGestureScopeImpl
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.`TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1$1`
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class `UiKt$Field$1$1`(
    state: MutableState<*>,
    keyboard: Any?,
    fieldReq: Any?,
    classId: Byte
) : PointerInputEventHandler {
    @JvmField
    val `$r8$classId`: Byte = classId
    /**
     * Its type depends on the mode: a nullable SoftwareKeyboardController in mode 0, and a
     * CoroutineScope in the other mode.
     */
    @JvmField
    val `$keyboard`: Any? = keyboard
    @JvmField
    val `$editing$delegate`: MutableState<*> = state
    /**
     * Holds a FocusRequester in mode 0 and the pressed MutableState in the other mode.
     */
    @JvmField
    val `$fieldReq`: Any? = fieldReq

    override suspend fun PointerInputScope.invoke() {
        val scope = this
        when (`$r8$classId`.toInt()) {
            0 -> {
                val controller = `$keyboard` as SoftwareKeyboardController?
                val requester = `$fieldReq` as FocusRequester
                scope.detectTapGestures(
                    onTap = `UiKt$$ExternalSyntheticLambda7`(controller, `$editing$delegate`, requester, 10.toByte())
                )
            }
            else -> {
                val onPress = `TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1$1`(
                    `$keyboard` as CoroutineScope,
                    `$editing$delegate`,
                    null
                )
                val pressed = `$fieldReq` as MutableState<*>
                val onTap = `CastUiKt$$ExternalSyntheticLambda11`(pressed, 3.toByte())
                val pressScope = PressGestureScopeImpl(scope)
                // coroutineScope suspends until the block and every coroutine it starts have
                // finished, so this invoke stays active for that long.
                coroutineScope(`Catchup$start$2`(scope, onPress, onTap, pressScope, null, 1.toByte()))
            }
        }
    }
}
