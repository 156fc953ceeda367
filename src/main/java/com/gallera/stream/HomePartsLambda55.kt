/*
 * Supplies graphics-layer and offset bodies driven by one stored float.
 */
package com.gallera.stream

import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

// classId picks the body: fade in, fade in with upward slide, or a vertical offset.
class HomePartsLambda55(val value: Float, val classId: Byte) : Function1<Any, Any> {
    override fun invoke(p0: Any): Any {
          when (classId.toInt()) {
                0 -> {
                    p0 as ReusableGraphicsLayerScope
                    p0.alpha = value
                }
                1 -> {
                    p0 as ReusableGraphicsLayerScope
                    p0.alpha = value
                    // The offset shrinks to zero as value reaches 1: a value of 0.5 at density 2
                    // gives 2 * 14 * 0.5 = 14 px.
                    p0.translationY = p0.density * 14.0f * (1.0f - value)
                }
                else -> {
                    p0 as Density
                    // toInt truncates toward zero, so 12.7 becomes a 12-pixel vertical offset.
                    return IntOffset(0, value.toInt())
                }
          }
          // The layer cases change the scope in place and return Unit.
          return Unit
    }
}
