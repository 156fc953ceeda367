/*
 * Serves two roles picked by classId. With 0 it is a graphics-layer block that shifts content down
 * by the scroll value. Otherwise it consumes scroll deltas, keeping value an integer and carrying
 * the fraction in accumulator.
 */
package com.gallera.stream

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import kotlin.ranges.coerceIn

private class ScrollOffsetLambda(
    private val state: ScrollState?,
    private val classId: Byte,
) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0.toByte() -> {
                val scope = obj as ReusableGraphicsLayerScope
                scope.translationY = (state?.value ?: 0).toFloat()
                return Unit
            }
            else -> {
                val delta = (obj as Float).toFloat()
                val state = state!!
                // Example with value 10, accumulator 0.3, delta 5.4 and max 100: absolute is 15.7
                // and consumed is 5.7, so value becomes 16, accumulator becomes -0.3, and 5.4 is
                // returned; past a bound only the clamped amount is returned.
                val absolute = (state.value + delta) + state.accumulator
                val coerced = absolute.coerceIn(0f, state._maxValueState.intValue.toFloat())
                val unchanged = absolute == coerced
                val consumed = coerced - state.value
                val consumedInt = Math.round(consumed)
                state.value += consumedInt
                state.accumulator = consumed - consumedInt
                return if (unchanged) delta else consumed
            }
        }
    }
}
