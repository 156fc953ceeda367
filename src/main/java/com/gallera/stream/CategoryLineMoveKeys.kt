/*
 * Key handler that turns D-pad up and down into onMove(-1) or onMove(1) and reports them as
 * consumed. Any other key returns false.
 */
package com.gallera.stream

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

// While moving, D-pad up/down key presses move the line by one position.
class CategoryLineMoveKeys(private val onMove: kotlin.jvm.functions.Function1<Int, Unit>, private val isMoving: Boolean) : kotlin.jvm.functions.Function1<KeyEvent, Boolean> {
    override fun invoke(ke: KeyEvent): Boolean {
        val nativeKeyEvent = ke.nativeKeyEvent
        // Key-up events are ignored, so one press moves one step. isMoving is fixed at
        // construction, so the handler must be rebuilt when the mode changes.
        if (!isMoving || ke.type != KeyEventType.KeyDown) {
            return false
        }
        val key = Key(nativeKeyEvent.keyCode)
        return if (key == Key.DirectionUp) {
            onMove.invoke(-1)
            true
        } else if (key == Key.DirectionDown) {
            onMove.invoke(1)
            true
        } else {
            false
        }
    }
}
