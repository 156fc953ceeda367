/*
 * Long-press detector used by TapSelectHandler through awaitEachGesture. It watches the press
 * under a 3-second timeout and fires only if that timeout expires.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

// Runs the action when the pointer stays down within the touch slop for 3 seconds,
// then consumes the rest of the gesture until every pointer is up.
suspend fun AwaitPointerEventScope.touchLong(act: MutableState<() -> Unit>) {
    // requireUnconsumed is false, so a down already consumed still starts the timer. The Initial
    // pass sees each event before child handlers do.
    val touch = awaitFirstDown(false, pass = PointerEventPass.Initial)
    val moveThr = viewConfiguration.touchSlop
    // withTimeoutOrNull returns null only on timeout. If the loop ends first, it returns Unit and
    // nothing fires. The loop ends on a lift, a consumed change, or a move past touchSlop. For
    // example, lifting at 1.2 s ends the loop and skips act.
    if (withTimeoutOrNull(3000L) {
            var stillDown = true
            while (stillDown) {
                val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                val c =
                    event.changes.firstOrNull {
                        it.id ==
                            touch.id
                    }
                stillDown =
                    !(
                        c == null ||
                            !c.pressed ||
                            c.isConsumed ||
                            (c.position - touch.position).getDistance() > moveThr
                    )
            }
        } ==
        null
    ) {
        act.value()
        while (true) {
            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
            event.changes.forEach { it.consume() }
            // The loop exits on the first event with no pressed pointer, and that event has
            // already been consumed.
            if (event.changes.none { it.pressed }) break
        }
    }
}
