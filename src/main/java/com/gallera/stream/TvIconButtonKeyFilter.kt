/*
 * Key filter for a TV icon button that returns true for a key-down of Up, and also of Right when
 * right is set; key-up events and all other keys return false.
 */
package com.gallera.stream

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class TvIconButtonKeyFilter(private val right: Boolean) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down counts, so the matching key-up of Up still returns false.
        if (event.type == KeyEventType.KeyDown) {
            if (event.key == Key.DirectionUp || (this.right && event.key == Key.DirectionRight)) {
                return true
            }
        }
        return false
    }
}
