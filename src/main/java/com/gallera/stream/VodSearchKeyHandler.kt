/*
 * Arrow-key handler with two behaviours, chosen by which constructor is called, since both take
 * the same two arguments in swapped order. Only key-down events are ever consumed. Focus requests
 * swallow exceptions and still report the key as handled.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class VodSearchKeyHandler private constructor(
    private val classId: Int,
    private val editing: MutableState<Boolean>,
    private val phoneReq: FocusRequester,
) : Function1<KeyEvent, Boolean> {

    /**
     * Editing state first gives classId 0, the lower branch of invoke.
     */
    constructor(editing: MutableState<Boolean>, phoneReq: FocusRequester) : this(0, editing, phoneReq)

    /**
     * Requester first gives classId 1, the upper branch.
     */
    constructor(phoneReq: FocusRequester, editing: MutableState<Boolean>) : this(1, editing, phoneReq)

    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (classId != 0) {
            // Up moves focus to the requester, Down leaves editing mode.
            if (keyEvent.type != KeyEventType.KeyDown) return false
            return when (Key(keyEvent.nativeKeyEvent.getKeyCode())) {
                Key.DirectionUp -> {
                    runCatching { phoneReq.requestFocus() }
                    true
                }
                Key.DirectionDown -> {
                    editing.value = false
                    true
                }
                else -> false
            }
        }
        // While editing is true, every key passes through untouched.
        if (keyEvent.type != KeyEventType.KeyDown || editing.value) return false
        return when (Key(keyEvent.nativeKeyEvent.getKeyCode())) {
            Key.DirectionDown -> {
                runCatching { phoneReq.requestFocus() }
                true
            }
            // Consumed without action, so these arrows cannot move focus elsewhere.
            Key.DirectionUp, Key.DirectionLeft, Key.DirectionRight -> true
            else -> false
        }
    }
}
