/*
 * Lays out a child that shrinks from filling the parent to a small box near the top-right as
 * progress goes from 0 to 1. The layout itself always reports the full parent size.
 */
package com.gallera.stream

import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

internal class MeasureBlock(
    private val scale: Float,
    private val progress: State<Float>,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult = with(scope) {
        val progress = progress.value
        val fullW = (368f * scale).dp.roundToPx()
        val fullH = (207f * scale).dp.roundToPx()
        val fullX = constraints.maxWidth - (20f * scale).dp.roundToPx() - fullW
        val fullY = (40f * scale).dp.roundToPx()
        // This is a linear blend. With scale 1, density 1, maxWidth 1000 and progress 0.5: width =
        // round((368 - 1000) * 0.5) + 1000 = 684, and x = round(612 * 0.5) = 306.
        val width = Math.round((fullW - constraints.maxWidth) * progress) + constraints.maxWidth
        val height = Math.round((fullH - constraints.maxHeight) * progress) + constraints.maxHeight
        val x = Math.round(fullX * progress)
        val y = Math.round(fullY * progress)
        // Fixed constraints cannot take negative sizes, and the floor of 1 keeps the child
        // measurable at any progress.
        val placeable = measurable.measure(Constraints.fixed(width.coerceAtLeast(1), height.coerceAtLeast(1)))
        layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(x, y) }
    }
}
