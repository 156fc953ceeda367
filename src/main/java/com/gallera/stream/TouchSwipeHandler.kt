/*
 * Runs one of four pointer gesture loops, chosen by the selector byte. Each loop is fed by the two
 * untyped captured values, which every branch casts to the types it needs. In the swipe branch,
 * one float holder is shared by the drag callbacks. Drag steps add to it, and drag end compares it
 * with the threshold and then resets it.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref

/**
 * Pointer input handler: id 0 turns a horizontal swipe into the callbacks held in [`$l`] and [`$r`],
 * id 1 detects taps, id 2 tracks a horizontal drag, any other id runs a text selection drag.
 */
class `TouchNavKt$touchSwipe$1$1`(l: Any?, r: Any?, b: Byte) : PointerInputEventHandler {
    @JvmField val `$r8$classId`: Byte = b
    @JvmField val `$l`: Any? = l
    @JvmField val `$r`: Any? = r

    override suspend fun PointerInputScope.invoke() {
        when (`$r8$classId`.toInt()) {
            0 -> {
                // The accumulating step callback (selector 0) sums into this holder. The end
                // callback reads it and sets it back to 0, so each swipe starts from zero.
                val ref = Ref.FloatRef()
                // Swipe threshold: 48 dp in pixels.
                val threshold = density * 48.0f
                // At density 2.5 the threshold is 120 px. A swipe ending at +130 px runs the
                // function held in `$l`, one ending at -130 px runs the one in `$r`, and one
                // ending at -100 px runs neither.
                val left = `$l` as MutableState<*>
                val right = `$r` as MutableState<*>
                // The arguments are positional: start, end, cancel, then the per-step drag. The
                // end callback therefore sees the distance the step callback summed.
                detectHorizontalDragGestures(
                    `QrUiKt$$ExternalSyntheticLambda2`(ref, 12),
                    `TouchNavKt$touchSwipe$1$1$$ExternalSyntheticLambda1`(ref, threshold, left, right),
                    `HeaderKt$$ExternalSyntheticLambda25`(ref, 17),
                    `TouchNavKt$touchSwipe$1$1$$ExternalSyntheticLambda3`(ref, 0)
                )
            }
            1 -> {
                val state = `$l` as MutableState<*>
                val state1 = `$r` as MutableState<*>
                detectTapGestures(onTap = `EpgSync$$ExternalSyntheticLambda1`(state, this, state1, 23))
            }
            2 -> {
                val state = `$l` as MutableState<*>
                val state1 = `$r` as MutableState<*>
                detectHorizontalDragGestures(
                    `PlayerControlsKt$PSeekBar$3$1$$ExternalSyntheticLambda0`(state, this, 0),
                    `LiveTabKt$$ExternalSyntheticLambda0`(state1, 15),
                    `LiveTabKt$$ExternalSyntheticLambda0`(state1, 16),
                    `HeaderKt$$ExternalSyntheticLambda26`(state, this, 22)
                )
            }
            else -> {
                coroutineScope(`AppUpdate$download$2`(this, `$l` as TextDragObserver,
                    `$r` as TextFieldSelectionManager, null, 1))
            }
        }
    }
}
