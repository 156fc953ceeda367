/*
 * Turns an animated scale and a distance in dp into a vertical pixel offset, converting through
 * the Density supplied at layout time; kind 0 and the other kinds move in opposite directions.
 */
package com.gallera.stream

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

class BrowseOffsetLambda(
    @JvmField val distance: Float,
    @JvmField val scale: State<Float>,
    @JvmField val kind: Byte
) : Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        when (kind.toInt()) {
            0 -> {
                // Slides in from below as the scale goes to 1
                val px = with(density) { Dp(distance).toPx() }
                // Example: 100 dp at density 2 is 200 px, so scale 0.25 gives 150 and scale 1
                // gives 0.
                return IntOffset(0, ((1.0f - scale.value) * px).toInt())
            }
            else -> {
                // Slides up out of view as the scale goes to 1
                val px = with(density) { Dp(distance).toPx() }
                return IntOffset(0, -(scale.value * px).toInt())
            }
        }
    }
}
