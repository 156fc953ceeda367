/*
 * Draws the small glyphs of the filter pills with a Compose Canvas on a 24-unit grid scaled to the
 * shorter side of the canvas. FilterIcon picks one drawing per FIcon value, using a shared 2-unit
 * round-capped stroke for outlines and a local line helper for single strokes. The private star
 * helper builds the polygon of the rating glyph. APin and FText only pass their arguments on to
 * AppIcon and Text with a few fixed settings.
 */
package com.gallera.stream

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

// Symbole der Filter-Pillen (Sortierung, Bewertung, Jahr, …) auf einem 24er-Raster, in [tint].

/** Glyph of a filter pill, [size] square. */
@Composable
fun FilterIcon(icon: FIcon, tint: Color, size: Dp) {
    Canvas(Modifier.size(size)) {
        // One grid unit in pixels; a 48 px canvas gives s = 2, so grid point (12, 12) lands at
        // (24, 24). Using minDimension keeps the glyph square within the shorter side of a
        // non-square canvas.
        val s = this.size.minDimension / 24f
        // Outline style for the framed shapes; its 2-unit width and round cap match line(), so
        // outlines and single strokes look alike.
        val stroke = Stroke(width = 2f * s, cap = StrokeCap.Round)
        // Takes grid coordinates and scales them by s itself, so callers write plain grid numbers.
        fun line(x1: Float, y1: Float, x2: Float, y2: Float) =
            drawLine(tint, Offset(x1 * s, y1 * s), Offset(x2 * s, y2 * s), 2f * s, StrokeCap.Round)
        when (icon) {
            // Three lines getting shorter.
            FIcon.Sort -> { line(4f, 7f, 20f, 7f); line(4f, 12f, 15f, 12f); line(4f, 17f, 10f, 17f) }
            // Filled star with radii 9 and 3.8, centred slightly low at y 12.5: its top point sits
            // at 3.5 and its lower points near 19.8, balancing it in the 24 grid.
            FIcon.Rating -> drawPath(star(12f * s, 12.5f * s, 9f * s, 3.8f * s), tint)
            // Calendar: frame, header line and the two rings.
            FIcon.Year -> {
                // Frame from (4, 5.5), 16 × 14.5 units, so it ends at (20, 20).
                drawRoundRect(tint, Offset(4f * s, 5.5f * s), Size(16f * s, 14.5f * s), CornerRadius(2f * s), style = stroke)
                // The header line runs at y 10, and the two rings run from 3.5 to 7, poking above
                // the frame top at 5.5.
                line(4f, 10f, 20f, 10f); line(8.5f, 3.5f, 8.5f, 7f); line(15.5f, 3.5f, 15.5f, 7f)
            }
            // Tag with its hole.
            FIcon.Genre -> {
                val p = Path().apply {
                    moveTo(3.5f * s, 4f * s); lineTo(11.5f * s, 4f * s); lineTo(20.5f * s, 13f * s)
                    lineTo(13f * s, 20.5f * s); lineTo(3.5f * s, 11.5f * s); close()
                }
                drawPath(p, tint, style = stroke)
                // Filled hole of radius 1.6 near the square corner of the tag.
                drawCircle(tint, 1.6f * s, Offset(8f * s, 8.5f * s))
            }
            // Globe: outline, equator and one meridian.
            FIcon.Country -> {
                drawCircle(tint, 8.5f * s, Offset(12f * s, 12f * s), style = stroke)
                line(3.5f, 12f, 20.5f, 12f)
                // The 8 × 17 oval spans y 3.5 to 20.5, the same as the circle of radius 8.5, so
                // the meridian touches the outline at top and bottom.
                drawOval(tint, Offset(8f * s, 3.5f * s), Size(8f * s, 17f * s), style = stroke)
            }
            // Eye.
            FIcon.View -> {
                drawOval(tint, Offset(2.5f * s, 6.5f * s), Size(19f * s, 11f * s), style = stroke)
                drawCircle(tint, 3f * s, Offset(12f * s, 12f * s))
            }
            // Four filled squares of 6.5 at 4 and 13.5 on each axis: a 3-unit gap between them,
            // and the last one ends at 20.
            FIcon.Grid -> for (x in listOf(4f, 13.5f)) for (y in listOf(4f, 13.5f))
                drawRoundRect(tint, Offset(x * s, y * s), Size(6.5f * s, 6.5f * s), CornerRadius(1.5f * s))
            // Circular arrow.
            FIcon.Reset -> {
                // Compose angles run clockwise from three o'clock: starting at −60° and sweeping
                // 300° leaves a 60° gap centred on the top.
                drawArc(tint, -60f, 300f, false, Offset(4f * s, 4f * s), Size(16f * s, 16f * s), style = stroke)
                // Filled triangle in the upper right, beside the end of the arc, serves as the
                // arrowhead.
                val p = Path().apply { moveTo(20.5f * s, 3.5f * s); lineTo(20.5f * s, 9.5f * s); lineTo(14.5f * s, 9.5f * s); close() }
                drawPath(p, tint)
            }
            // Clock.
            FIcon.Recent -> {
                drawCircle(tint, 8.5f * s, Offset(12f * s, 12f * s), style = stroke)
                // Hands from the centre up to y 7 and down-right to (15.5, 14).
                line(12f, 7f, 12f, 12f); line(12f, 12f, 15.5f, 14f)
            }
            // A with a small arrow down beside it.
            FIcon.Alpha -> {
                line(3f, 19f, 7.5f, 5f); line(7.5f, 5f, 12f, 19f); line(4.8f, 14f, 10.2f, 14f)
                // Down arrow: shaft at x 18, with two strokes meeting at its foot (18, 19).
                line(18f, 5f, 18f, 19f); line(15f, 16f, 18f, 19f); line(21f, 16f, 18f, 19f)
            }
        }
    }
}

/** Five-pointed star around (cx, cy) with outer radius [r] and inner radius [ri]. */
private fun DrawScope.star(cx: Float, cy: Float, r: Float, ri: Float): Path = Path().apply {
    // Ten vertices 36° apart, even ones on the outer radius and odd ones on the inner radius.
    for (i in 0 until 10) {
        val rad = if (i % 2 == 0) r else ri
        // Starting at −π/2 puts vertex 0 straight up, since y grows downward; vertex 2 lies at
        // −18°.
        val a = -Math.PI / 2 + i * Math.PI / 5
        val x = cx + rad * cos(a).toFloat()
        val y = cy + rad * sin(a).toFloat()
        if (i == 0) moveTo(x, y) else lineTo(x, y)
    }
    // Joins the last inner vertex back to the top point.
    close()
}

/** An app glyph pinned in a category pill, [size] dp square. */
@Composable
fun APin(icon: AIcon, tint: Color, size: Int) = AppIcon(icon, tint, sizeDp = size.dp)

/** One line of pill text. */
@Composable
fun FText(text: String, color: Color, fontWeight: FontWeight? = null, fontSize: TextUnit) =
    Text(text, color = color, fontSize = fontSize, fontWeight = fontWeight, maxLines = 1)
