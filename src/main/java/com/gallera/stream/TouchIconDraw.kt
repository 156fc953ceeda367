/*
 * Draws one of two icons sized from the drawing area's shorter side. When `filled`, it draws a
 * ring with eight radial rays centred in the area. Otherwise it draws a closed six-point polygon
 * plus an open arc positioned from the top-left corner.
 */
package com.gallera.stream

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

class TouchIconDraw(
    private val color: Color,
    private val filled: Boolean,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Scaling every length from `minDimension` keeps the shape's proportions in a non-square
        // area.
        val size = scope.size.minDimension
        val cx = scope.size.width / 2f
        val cy = scope.size.height / 2f
        val c = Offset(cx, cy)
        // The stroke width is 10% of `size`; the rays below reuse it.
        val stroke = Stroke(size * 0.10f, cap = StrokeCap.Round)
        if (filled) {
            scope.drawCircle(color, size * 0.20f, c, style = stroke)
            // Rays are spaced at 45° steps. Since y grows downward, i = 2 gives 90°, dx = 0 and dy
            // = 1, which is a ray pointing straight down.
            repeat(8) { i ->
                val a = Math.toRadians(i * 45.0)
                val dx = cos(a).toFloat()
                val dy = sin(a).toFloat()
                // The rays start at 0.34 of `size`. That leaves a gap past the ring's outer edge
                // at 0.25: the 0.20 radius plus half of the 0.10 stroke.
                val rayStart = size * 0.34f
                val rayEnd = size * 0.47f
                scope.drawLine(
                    color,
                    Offset(cx + dx * rayStart, cy + dy * rayStart),
                    Offset(cx + dx * rayEnd, cy + dy * rayEnd),
                    stroke.width,
                    cap = StrokeCap.Round,
                )
            }
        } else {
            // These coordinates are measured from the origin, not the centre. In a non-square area
            // this shape stays at the top-left while the filled icon stays centred.
            val hand = Path().apply {
                moveTo(size * 0.08f, size * 0.36f)
                lineTo(size * 0.28f, size * 0.36f)
                lineTo(size * 0.52f, size * 0.14f)
                lineTo(size * 0.52f, size * 0.86f)
                lineTo(size * 0.28f, size * 0.64f)
                lineTo(size * 0.08f, size * 0.64f)
                close()
            }
            scope.drawPath(hand, color)
            // The arc sweeps 100° from −50°, so it is symmetric about the rightward direction. Its
            // 0.44 bounding square is centred at (0.64, 0.50) of `size`. It is drawn as an outline
            // only.
            scope.drawArc(
                color,
                -50f,
                100f,
                false,
                Offset(size * 0.42f, size * 0.28f),
                Size(size * 0.44f, size * 0.44f),
                style = stroke,
            )
        }
    }
}
