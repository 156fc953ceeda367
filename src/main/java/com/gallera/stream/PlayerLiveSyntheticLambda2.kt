/*
 * Runs one of three drawing routines on a DrawScope, chosen by kind when the object is built: a
 * rounded progress bar for kind 0, or one of two grid icons, each an arc or bar plus a triangle
 * drawn with fillShape. The two public constructors differ in argument order, and the two-argument
 * one always sets kind 0.
 */
package com.gallera.stream

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draw blocks of the live player: kind 0 is the OSD progress bar ([factor] is the played fraction),
 * the other kinds are icons on the 24-unit grid ([factor] is the grid scale).
 */
class PlayerLiveSyntheticLambda2 private constructor(
    private val kind: Byte,
    private val factor: Float,
    private val color: Color
) : (DrawScope) -> Unit {
    constructor(factor: Float, color: Color) : this(0, factor, color)

    constructor(color: Color, factor: Float, kind: Byte) : this(kind, factor, color)

    override fun invoke(scope: DrawScope) {
        with(scope) {
            when (kind.toInt()) {
                0 -> {
                    val height = size.height
                    val radius = height / 2f
                    val corner = CornerRadius(radius, radius)
                    val width = size.width
                    // Clamped to the bar: a factor of 0.3 on a 100 × 4 bar gives 30 px, and
                    // factors outside 0 to 1 give 0 or the full width.
                    val played = (factor * width).coerceIn(0f, width)
                    if (played > 0f) {
                        drawRoundRect(color, size = Size(played, height), cornerRadius = corner)
                    }
                    // the track starts one bar height past the played part
                    val trackStart = if (played > 0f) played + height else 0f
                    // In that example the track runs from 34 to 100; at factor 1, trackStart is
                    // 104, which is not below 96, so no track is drawn.
                    if (trackStart < width - height) {
                        drawRoundRect(OsdTrack, topLeft = Offset(trackStart, 0f), size = Size(width - trackStart, height), cornerRadius = corner)
                    }
                    // The end dot is always drawn in color at the right end, even when nothing has
                    // played.
                    drawCircle(color, radius, Offset(width - radius, radius))
                }
                1 -> {
                    val s = factor
                    // The arc's oval is centred at (12, 13.5) with radius 8, so 270° starts at its
                    // top point (12, 5.5), where the triangle below sits.
                    drawArc(color, 270f, 300f, false, Offset(4f * s, 5.5f * s), Size(16f * s, 16f * s), style = Stroke(s * 2f, cap = StrokeCap.Round))
                    fillShape(color, s, 1.2f) { scale ->
                        moveTo(12f * scale, 2.5f * scale)
                        lineTo(15.5f * scale, 5.5f * scale)
                        lineTo(12f * scale, 8.5f * scale)
                        close()
                    }
                }
                else -> {
                    val s = factor
                    drawRoundRect(color, Offset(5.5f * s, 5.5f * s), Size(2.2f * s, 13f * s), CornerRadius(1.1f * s, 1.1f * s))
                    fillShape(color, s, 1.4f) { scale ->
                        moveTo(10f * scale, 5.5f * scale)
                        lineTo(18.5f * scale, 12f * scale)
                        lineTo(10f * scale, 18.5f * scale)
                        close()
                    }
                }
            }
        }
    }
}
