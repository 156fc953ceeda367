/*
 * Handles keys for a text field and serves as a shared one-argument callback whose behaviour is
 * picked by classId. Case 0 turns a MutableState<Boolean> on when a confirm key is released, and
 * off when Back is released while it is on. It keeps StreamUtils.editing in step, stamps
 * StreamUtils.endedAt on exit, and shows or hides the software keyboard. Every other case treats
 * keyboard as a function and editingDelegate as a list. It looks up the element at index obj and
 * passes it on, some cases with the index as well.
 */
package com.gallera.stream

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

/** Several merged lambda bodies; [classId] selects which one runs. */
class UiFieldLambda(
    val keyboard: Any?,
    val editingDelegate: Any?,
    val classId: Byte,
) : Function1<Any?, Any?> {

    /**
     * What the two constructor fields mean depends on classId: case 0 reads them as a keyboard
     * controller and an editing flag, and all other cases read them as a callback and a list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        // Only case 0 reads this. A false result leaves the key event free to reach other
        // handlers.
        var handled = false
        when (classId.toInt()) {
            0 -> {
                // Confirm keys start editing and show the keyboard; Back ends editing and hides it.
                val keyEvent = obj as KeyEvent
                val nativeKeyEvent = keyEvent.nativeKeyEvent
                val isDirectionCenter = Key(nativeKeyEvent.keyCode) == Key.DirectionCenter
                // Ends true only for DirectionCenter, Enter and NumPadEnter.
                var isConfirmKey = true
                if (!isDirectionCenter && Key(nativeKeyEvent.keyCode) != Key.Enter && Key(nativeKeyEvent.keyCode) != Key.NumPadEnter) {
                    isConfirmKey = false
                }
                val mutableState = editingDelegate as MutableState<Boolean>
                // Back counts only while editing. When not editing, Back is not a confirm key, so
                // handled stays false and Back is passed on.
                if (mutableState.value && Key(nativeKeyEvent.keyCode) == Key.Back) {
                    // The change happens only on KeyUp, but the down event is also reported
                    // handled, so no other handler sees half of the press. For example, Back down
                    // returns true and changes nothing, then Back up clears the state and hides
                    // the keyboard.
                    if (keyEvent.type == KeyEventType.KeyUp) {
                        mutableState.value = false
                        // The exit time is recorded only if the global flag was still set, so a
                        // repeated exit does not move it.
                        if (StreamUtils.editing) {
                            StreamUtils.endedAt = SystemClock.uptimeMillis()
                        }
                        StreamUtils.editing = false
                        // A null controller skips hiding, but the state and flag have already been
                        // cleared.
                        val softwareKeyboardController = keyboard as SoftwareKeyboardController?
                        softwareKeyboardController?.hide()
                    }
                    handled = true
                } else {
                    // A confirm key while already editing leaves handled false, so the key goes on
                    // to the field itself.
                    if (!mutableState.value) {
                        if (isConfirmKey) {
                            if (keyEvent.type == KeyEventType.KeyUp) {
                                mutableState.value = true
                                StreamUtils.editing = true
                                // As on exit, a null controller skips showing, but editing is
                                // already marked on.
                                val softwareKeyboardController = keyboard as SoftwareKeyboardController?
                                softwareKeyboardController?.show()
                            }
                            handled = true
                        }
                    }
                }
                return handled
            }
            // Cases 1 to 16 and 25 pass only the element. For example, obj 2 with list [a, b, c]
            // calls keyboard(c). An index outside the list throws IndexOutOfBoundsException.
            1 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            2 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            // These cases require an ArrayList, so any other List implementation fails the cast
            // with ClassCastException.
            3 -> return (keyboard as (Any?) -> Any?)((editingDelegate as ArrayList<*>)[(obj as Number).toInt()])
            4 -> return (keyboard as (Any?) -> Any?)((editingDelegate as ArrayList<*>)[(obj as Number).toInt()])
            5 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            6 -> return (keyboard as (Any?) -> Any?)((editingDelegate as ArrayList<*>)[(obj as Number).toInt()])
            7 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            8 -> return (keyboard as (Any?) -> Any?)((editingDelegate as ArrayList<*>)[(obj as Number).toInt()])
            9 -> return (keyboard as (Any?) -> Any?)((editingDelegate as ArrayList<*>)[(obj as Number).toInt()])
            10 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            11 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            12 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            13 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            14 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            15 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            16 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            17 -> {
                // Cases 17 to 24 and 26 to 28 pass both the index and the element. For example,
                // obj 1 with list [a, b] calls keyboard(1, b).
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            18 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            19 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            20 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            21 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            22 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            23 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            24 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            25 -> return (keyboard as (Any?) -> Any?)((editingDelegate as List<*>)[(obj as Number).toInt()])
            26 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            27 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            28 -> {
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
            else -> {
                // classId is a Byte, so any value from 29 to 127 and any negative value ends up
                // here and follows the two-argument form.
                val index = (obj as Number).toInt()
                return (keyboard as (Int, Any?) -> Any?)(index, (editingDelegate as List<*>)[index])
            }
        }
    }
}
