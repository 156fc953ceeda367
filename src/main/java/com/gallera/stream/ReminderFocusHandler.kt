package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * classId picks the role. 0 and 2 expect a KeyEvent, and 1 or any other value expects
 * FocusProperties. Any other argument type throws ClassCastException.
 */
private class ReminderFocusHandler(private val auto: MutableState<Boolean>, private val classId: Byte) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (classId.toInt()) {
        // Cualquier tecla pulsada desactiva el modo automático; el evento sigue su curso.
        0 -> {
            if ((it as KeyEvent).type == KeyEventType.KeyDown) auto.value = false
            false
        }
        // While auto is on, this element cannot take focus.
        1 -> { (it as FocusProperties).canFocus = !auto.value; Unit }
        // La tecla MENÚ activa el modo automático y consume el evento.
        2 -> {
            val k = it as KeyEvent
            if (k.key == Key.Menu) {
                // Only KeyDown turns auto on, but both KeyDown and KeyUp of MENU are consumed.
                if (k.type == KeyEventType.KeyDown) auto.value = true
                true
            } else {
                false
            }
        }
        else -> { (it as FocusProperties).canFocus = !auto.value; Unit }
    }
}
