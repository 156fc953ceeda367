/*
 * Draws a vertical level bar: a faint full-length track, a filled segment from the bottom up to
 * the current fraction, and a round thumb at that point. It reads `active` and `fraction` on every
 * draw, so changes to either are picked up the next time it draws.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

class LevelBarDraw(
    private val radius: Float,
    private val color: Color,
    private val lineColor: Color,
    private val active: MutableState<Boolean>,
    private val fraction: MutableFloatState,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val center = scope.size.width / 2f
        // While `active` is true, both lines get a thicker stroke.
        val strokeWidth = if (active.value) 6.dp else 4.dp
        val strokePx = with(scope) { strokeWidth.toPx() }
        val bottomY = scope.size.height - radius
        // Maps fraction 0 to the bottom and 1 to `radius` from the top. For example, with height
        // 200, radius 10 and fraction 0.5: bottomY is 190 and y = 190 − 0.5 × 180 = 100. No
        // clamping is applied, so a fraction outside 0..1 places the thumb past the track ends.
        val y = bottomY - fraction.floatValue * (bottomY - radius)
        scope.drawLine(
            color.copy(alpha = 0.3f),
            Offset(center, radius),
            Offset(center, bottomY),
            strokePx,
            cap = StrokeCap.Round,
        )
        // The filled segment runs from the bottom up to y, so its length grows with `fraction`.
        scope.drawLine(
            lineColor,
            Offset(center, bottomY),
            Offset(center, y),
            strokePx,
            cap = StrokeCap.Round,
        )
        scope.drawCircle(
            color,
            when {
                // While `active` is true, the thumb is drawn 25% larger.
                active.value -> radius * 1.25f
                else -> radius
            },
            Offset(center, y),
        )
    }
}
