/*
 * Installs pointer-input handling whose gesture logic is chosen by classId, with the callback held
 * in cb. Branch 1 runs touchLong on each gesture, so cb's value fires after a 3-second still
 * press. The else branch detects horizontal drags and passes cb only to the per-step drag handler,
 * the fourth argument. Branch 0 gives cb to the object passed to awaitEachGesture.
 */
package com.gallera.stream

import androidx.compose.foundation.`BorderKt$$ExternalSyntheticLambda1`
import androidx.compose.foundation.`ScrollKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.core.view.`ViewKt$allViews$1`

class TapSelectHandler(
    private val cb: MutableState<() -> Unit>,
    private val classId: Byte,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            0 -> {
                awaitEachGesture(
                    `ViewKt$allViews$1`(
                        cb,
                        null,
                        3,
                    ) as suspend AwaitPointerEventScope.() -> Unit,
                )
            }

            1 -> {
                awaitEachGesture {
                    // touchLong reads cb.value only when it fires, so a callback set into cb after
                    // the gesture starts is the one that gets called.
                    touchLong(cb)
                }
            }

            else -> {
                detectHorizontalDragGestures(
                    `BorderKt$$ExternalSyntheticLambda1`(27.toByte()) as (Offset) -> Unit,
                    `ScrollKt$$ExternalSyntheticLambda0`(9.toByte()) as () -> Unit,
                    `ScrollKt$$ExternalSyntheticLambda0`(10.toByte()) as () -> Unit,
                    DnsUiCallback(cb, 2.toByte()),
                )
            }
        }
    }
}
