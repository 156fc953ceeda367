/*
 * Places a measured Placeable inside a placement scope at one of three positions chosen by kind:
 * above the origin with a gap, lifted by offset, or shifted left by offset.
 */
package com.gallera.stream

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.dp
import kotlin.Unit

internal class PlayerControlsLambda0(
    private val placeable: Placeable,
    private val offset: Int,
    private val kind: Byte,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        val scope = p1 as Placeable.PlacementScope

        when (kind.toInt()) {
            0 -> {
                // Placed above its anchor with a 6dp gap
                with(scope) {
                    // The y value puts the placeable's bottom edge 6dp above the origin; with a
                    // height of 40px and 6dp rounding to 12px, y is -52.
                    placeable.place(
                        offset,
                        -(6.dp.roundToPx() + placeable.height),
                        0.0f
                    )
                }

                val result = Unit
                return result
            }

            0x1 -> {
                // Kind 1 lifts the placeable by offset pixels, and any kind other than 0 or 1
                // falls through to the left shift below.
                with(scope) { placeable.place(0, -offset) }

                val result = Unit
                return result
            }
        }

        with(scope) { placeable.place(-offset, 0) }

        val result = Unit
        return result
    }
}
