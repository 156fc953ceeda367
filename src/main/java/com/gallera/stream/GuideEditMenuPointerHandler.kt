/*
 * Dispatches on classId: only 0 installs a tap detector, casting onDismiss to a no-argument
 * function called on each tap; other ids detect nothing.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class GuideEditMenuPointerHandler(private val onDismiss: Any, private val classId: Byte) : PointerInputEventHandler {
override suspend fun PointerInputScope.invoke() {
when (classId.toInt()) {
0 -> { val dismiss = onDismiss as () -> Unit; detectTapGestures(onTap = { dismiss() }) }
}
}
}
