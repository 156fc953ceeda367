/*
 * Installs tap handling on a touch layer. When `seekable` is true, it also handles double taps.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class TouchLayerGesture(
    private val seekable: Boolean,
    private val doubleTap: MutableState<Boolean>,
    private val tap: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Supplying `onDoubleTap` makes `detectTapGestures` delay single taps until a double tap
        // is ruled out. The non-seekable branch reports taps without that wait.
        if (seekable) {
            detectTapGestures(
                onDoubleTap = PSeekBarDoubleTap(doubleTap, this, tag = 1),
                onTap = SidebarTapHandler(tap, tag = 9),
            )
        } else {
            detectTapGestures(onTap = SidebarTapHandler(tap, tag = 10))
        }
    }
}
