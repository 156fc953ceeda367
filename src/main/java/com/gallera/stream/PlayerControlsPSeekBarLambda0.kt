/*
 * Turns a pointer position into a call on the function held in state, measured against the width
 * of the pointer input area. Kind 0 passes the horizontal fraction of the width, and any other
 * kind passes whether the position lies in the right half.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.Unit
import kotlin.ranges.coerceIn

internal class PlayerControlsPSeekBarLambda0(
    private val state: MutableState<*>,
    private val scope: PointerInputScope,
    private val kind: Byte,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        val offset = p1 as Offset
        val width = scope.size.width

        when (kind.toInt()) {
            0 -> {
                // In kind 0 the state may hold null, and then nothing is called.
                val value = state.value as Function1<Float, Unit>?
                if (value == null) {
                    return Unit
                }
                // Horizontal tap position as a fraction of the bar width
                val fraction = (offset.x / width).coerceIn(0f, 1f)
                // Positions outside the bar clamp to the ends: on a 400-wide bar, an x of -30
                // gives 0 and an x of 500 gives 1.
                value.invoke(fraction)
                return Unit
            }

            else -> {
                val value = state.value as Function1<Boolean, Unit>
                // With width 400, an x of 250 is past 200 and gives true, while exactly 200 gives
                // false.
                val isRightSide = offset.x > width / 2f
                value.invoke(isRightSide)
                return Unit
            }
        }
    }
}
