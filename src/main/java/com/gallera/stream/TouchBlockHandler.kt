/*
 * Pointer handler offered as two shared instances. With classId 0 it swallows the first down of
 * every gesture through touchBlock. Any other classId runs detectTapGestures with a fixed onTap.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class TouchBlockHandler(
    private val classId: Byte,
) : PointerInputEventHandler {
    companion object {
        /**
         * Each instance holds only its classId, so one object per mode can be reused.
         */
        val INSTANCE = TouchBlockHandler(0)

        val INSTANCE1 = TouchBlockHandler(1)
    }

    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            0 -> {
                awaitEachGesture {
                    touchBlock()
                }
            }

            else -> {
                detectTapGestures(onTap = PlayTraceCallback(9.toByte()))
            }
        }
    }
}
