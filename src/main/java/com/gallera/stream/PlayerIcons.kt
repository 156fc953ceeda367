/*
 * Draws the player's monochrome icons in Compose from coordinates on a 24-unit grid. PlayerIcon
 * picks one branch per PIcon value and builds the shape from the helpers below: ln for
 * round-capped segments, strokeShape for outlined paths and fillShape for filled-and-outlined
 * paths, plus direct DrawScope calls. Each helper takes the grid scale s and multiplies every
 * coordinate and stroke width by it, so icons keep their proportions at any canvas size.
 * VpnKeyPath stays in grid units and is scaled through the canvas instead.
 */
package com.gallera.stream

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/** Key outline on the 24-unit icon grid, built on first use. */
val VpnKeyPath: Path by lazy {
    // The ring has radius 3.2 around (8, 12), so the shaft starts at its right edge, x 11.2, and
    // two short upright strokes rise from x 17.2 and 20.6; the canvas must be scaled before
    // drawing it.
    Path().apply {
        addOval(Rect(Offset(8f, 12f), 3.2f))
        moveTo(11.2f, 12f); lineTo(20.6f, 12f)
        moveTo(17.2f, 12f); lineTo(17.2f, 9f)
        moveTo(20.6f, 12f); lineTo(20.6f, 9.6f)
    }
}

/**
 * Monochrome player/OSD icon drawn on a [size]-dp canvas from a 24-unit grid and tinted with [color].
 */
@Composable fun PlayerIcon(icon: PIcon, color: Color, modifier: Modifier = Modifier, size: Float = 26f) {
    // Default stroke width in grid units; at 2 px per unit it comes out 4 px wide.
    val sw = 2.0f
    Canvas(modifier.size(size.dp)) {
        // Pixels per grid unit, read from the DrawScope's width rather than the size parameter; a
        // 52 px wide canvas gives s = 52 / 24 ≈ 2.17, and the square size modifier keeps the
        // height matching.
        val s = this.size.width / 24f
        val c = color
        fun px(v: Float) = v * s
        fun cap(weight: Float) = Stroke(px(weight), cap = StrokeCap.Round, join = StrokeJoin.Round)  // uniform stroke + rounded joins
        // Outlines the built path through strokeShape at width sw, with no fill; the block
        // receives s, but the branches here scale through px instead.
        fun fill(build: androidx.compose.ui.graphics.Path.(Float) -> Unit) = strokeShape(c, s, sw, build)
        // SVG-style path commands on the 24-unit grid
        fun Path.M(x: Float, y: Float) = moveTo(px(x), px(y))
        fun Path.L(x: Float, y: Float) = lineTo(px(x), px(y))
        fun Path.C(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = cubicTo(px(x1), px(y1), px(x2), px(y2), px(x3), px(y3))
        fun Path.Z() = close()
        // Any icon without a branch falls to else and draws nothing.
        when (icon) {
            // Eight spokes at 45° steps run from radius 7 to 9.6 around (12, 12); for i = 2, a =
            // π/2 gives a segment from (12, 19) to (12, 21.6).
            PIcon.Settings -> { drawCircle(c, px(3.4f), Offset(px(12f), px(12f)), style = cap(sw)); repeat(8) { i -> val a = Math.PI / 4.0 * i; ln(c, s, (12f + cos(a) * 7f).toFloat(), (12f + sin(a) * 7f).toFloat(), (12f + cos(a) * 9.6f).toFloat(), (12f + sin(a) * 9.6f).toFloat(), sw) } }
            PIcon.Stop -> fill { M(7f,7f); L(17f,7f); L(17f,17f); L(7f,17f); Z() }
            PIcon.PrevEp -> { fill { M(6.5f,6f); L(6.5f,18f); L(18f,18f); C(18f,6f,13f,6f,9.6f,12f); C(13f,6f,18f,6f,18f,7f); Z() }; ln(c, s, 17.4f, 6f, 17.4f, 18f) }
            PIcon.NextEp -> { fill { M(17.5f,6f); L(17.5f,18f); L(6f,18f); C(6f,12f,10.5f,6f,14.4f,12f); C(10.5f,6f,6f,12f,6f,18f); Z() }; ln(c, s, 6.6f, 6f, 6.6f, 18f) }
            // Both bars are closed subpaths of one path, so a single strokeShape call outlines
            // them; the raw moveTo and lineTo with px do the same as M and L.
            PIcon.Pause -> fill { moveTo(px(6f), px(4.5f)); lineTo(px(10f), px(4.5f)); lineTo(px(10f), px(19.5f)); lineTo(px(6f), px(19.5f)); close(); moveTo(px(14f), px(4.5f)); lineTo(px(18f), px(4.5f)); lineTo(px(18f), px(19.5f)); lineTo(px(14f), px(19.5f)); close() }
            PIcon.Play -> fill { moveTo(px(7.5f), px(5f)); lineTo(px(19f), px(12f)); lineTo(px(7.5f), px(19f)); close() }
            // The arc starts at 30° and sweeps 300°, leaving a 60° gap; the last segments have no
            // Z, so they stay an open pair of hands.
            PIcon.Recent -> { drawArc(c, 30f, 300f, false, Offset(px(3.7f),px(4f)), Size(px(16.6f),px(16.6f)), style = cap(sw)); drawPath(Path().apply { moveTo(px(3f), px(7.5f)); lineTo(px(3.2f), px(11.9f)); lineTo(px(7.5f), px(11.6f)); close() }, c, style = cap(sw)); fill { M(12f,8.6f); L(12f,12f); L(14.1f,13.4f) } }
            PIcon.Seek -> { ln(c, s, 6.5f, 6.2f, 6.5f, 17.8f); ln(c, s, 6.5f, 11.5f, 10.8f, 14f); ln(c, s, 10.8f, 14f, 10.8f, 9f); ln(c, s, 10.8f, 9f, 6.5f, 11.5f) }
            // The shackle has no Z, so it stays open at the bottom, where the body rectangle
            // begins at y 9.6.
            PIcon.Lock -> { fill { M(8f,9.6f); L(8f,7.4f); C(8f,4.8f,16f,4.8f,16f,7.4f); L(16f,9.6f) }; drawRect(c, Offset(px(5.6f), px(9.6f)), size = androidx.compose.ui.geometry.Size(px(12.8f), px(9.2f)), style = cap(sw)); drawCircle(c, px(0.95f), Offset(px(12f), px(13.9f))); drawLine(c, Offset(px(12f), px(13.9f)), Offset(px(12f), px(16.1f)), strokeWidth = px(1.9f)) }
            PIcon.Catchup -> { drawArc(c, -150f, 240f, false, Offset(px(3.2f),px(4.8f)), Size(px(17.6f),px(16.4f)), style = cap(sw)); drawPath(Path().apply { moveTo(px(2.8f), px(8.8f)); lineTo(px(3.3f), px(13.5f)); lineTo(px(7.8f), px(12.4f)); close() }, c, style = cap(sw)); fill { M(12f,9.4f); L(12f,12f); L(17.6f,14.2f) } }
            PIcon.Speed -> { drawArc(c, 180f, 180f, false, Offset(px(3f), px(5f)), Size(px(18f), px(14f)), style = cap(sw)); fill { M(12f, 11f); L(17.6f, 7.6f) } }
            PIcon.Check -> fill { M(5f,12.4f); L(10f,17f); L(19.4f,7.4f) }
            PIcon.Chevron -> fill { M(9f,5.6f); L(15.4f,12f); L(9f,18.4f) }
            // scale(s) about the origin turns the grid-unit VpnKeyPath into pixels, so its stroke
            // width sw is given in grid units and scales with it; the dot sits at the ring's
            // centre.
            PIcon.Key -> { scale(s, Offset.Zero) { drawPath(VpnKeyPath, c, style = Stroke(sw, cap = StrokeCap.Round, join = StrokeJoin.Round)) }; drawCircle(c, px(0.85f), Offset(px(8f), px(12f))) }
            PIcon.Bolt -> fill { M(12.6f,3.6f); L(5.8f,13.6f); L(10.8f,13.6f); L(9.6f,20.4f); L(18.2f,9.4f); L(13.2f,9.4f); Z() }
            PIcon.AudioSubs -> { fill { M(4f,6.5f); L(20f,6.5f); L(20f,15f); L(6.6f,15f); L(4f,17.6f); Z() }; fill { M(7.6f,9f); L(16.6f,9f); M(7.6f,12f); L(13.2f,12f) } }
            // The two drawArc calls run inside the path builder, so they draw straight onto the
            // canvas while the speaker path is built, before strokeShape outlines it.
            PIcon.AudioTrk -> fill { moveTo(px(11f), px(5f)); lineTo(px(7f), px(9f)); lineTo(px(4f), px(9f)); lineTo(px(4f), px(15f)); lineTo(px(7f), px(15f)); lineTo(px(11f), px(19f)); close(); drawArc(c, -40f, 80f, false, Offset(px(9.6f),px(8.2f)), Size(px(5.6f),px(7.6f)), style = cap(sw)); drawArc(c, -40f, 80f, false, Offset(px(12.2f),px(6.2f)), Size(px(8.6f),px(11.6f)), style = cap(sw)) }
            PIcon.Quality -> { drawCircle(c, px(7.8f), Offset(px(12f), px(12f)), style = cap(sw)); fill { M(12f,8.4f); L(13.6f,11.6f); L(17.6f,12f); L(14.6f,14.6f); L(15.6f,18.6f); L(12f,16.4f); L(8.4f,18.6f); L(9.4f,14.6f); L(6.4f,12f); L(10.4f,11.6f); Z() } }
            PIcon.StarOn -> fill { moveTo(px(12f), px(4.4f)); lineTo(px(13.96f), px(9.04f)); lineTo(px(19.8f), px(9.52f)); lineTo(px(15.36f), px(13.4f)); lineTo(px(16.72f), px(19.08f)); lineTo(px(12f), px(16.08f)); lineTo(px(7.28f), px(19.08f)); lineTo(px(8.64f), px(13.4f)); lineTo(px(4.2f), px(9.52f)); lineTo(px(10.04f), px(9.04f)); close() }
            PIcon.Codec -> { ln(c, s, 9f, 8.5f, 4.5f, 12f); ln(c, s, 4.5f, 12f, 9f, 15.5f); ln(c, s, 15f, 8.5f, 19.5f, 12f); ln(c, s, 19.5f, 12f, 15f, 15.5f); ln(c, s, 13.2f, 18f, 10.8f, 6f, 1.9f); drawCircle(c, px(0.92f), Offset(px(9f), px(8.5f))); drawCircle(c, px(0.92f), Offset(px(15f), px(8.5f))); drawCircle(c, px(0.92f), Offset(px(9f), px(15.5f))); drawCircle(c, px(0.92f), Offset(px(15f), px(15.5f))) }
            PIcon.Startover -> { drawArc(c, 160f, 260f, false, Offset(px(4f), px(4f)), Size(px(16f),px(16f)), style = cap(sw)); fill { M(5.2f,8.8f); L(4f,5f); L(7.8f,4.6f) }; ln(c, s, 10.4f, 9.6f, 10.4f, 14.8f); ln(c, s, 13.6f, 9.6f, 13.6f, 14.8f) }
            PIcon.Pip -> { drawRect(c, Offset(px(3.5f), px(5.4f)), size = androidx.compose.ui.geometry.Size(px(17f), px(13.2f)), style = cap(sw)); fill { M(11f,8.6f); L(11f,18f); L(19.5f,18f); L(19.5f,8.6f); Z() } }
            PIcon.Info -> { drawCircle(c, px(9.2f), Offset(px(12f), px(12f)), style = cap(sw)); drawCircle(c, px(1.2f), Offset(px(12f), px(8.4f)), style = Fill); ln(c, s, 12f, 11.4f, 12f, 16f) }
            PIcon.User -> { drawCircle(c, px(4.2f), Offset(px(12f), px(8.6f)), style = cap(sw)); drawArc(c, 200f, 140f, false, Offset(px(5f),px(12f)), Size(px(14f),px(12.8f)), style = cap(sw)) }
            // Eight filled rounded rectangles ring a filled circle of radius 5.4; the inner circle
            // uses a fixed colour, so it does not follow the color tint.
            PIcon.Assistant -> { drawRoundRect(c, Offset(px(10.6f), px(2f)), androidx.compose.ui.geometry.Size(px(2.8f), px(3.4f)), androidx.compose.ui.geometry.CornerRadius(px(1.4f), px(1.4f)), style = Fill); drawRoundRect(c, Offset(px(10.6f), px(18.6f)), androidx.compose.ui.geometry.Size(px(2.8f), px(3.4f)), androidx.compose.ui.geometry.CornerRadius(px(1.4f), px(1.4f)), style = Fill); drawRoundRect(c, Offset(px(2f), px(10.6f)), androidx.compose.ui.geometry.Size(px(3.4f), px(2.8f)), androidx.compose.ui.geometry.CornerRadius(px(1.4f), px(1.4f)), style = Fill); drawRoundRect(c, Offset(px(18.6f), px(10.6f)), androidx.compose.ui.geometry.Size(px(3.4f), px(2.8f)), androidx.compose.ui.geometry.CornerRadius(px(1.4f), px(1.4f)), style = Fill); drawRoundRect(c, Offset(px(16.2f), px(16.2f)), androidx.compose.ui.geometry.Size(px(2.6f), px(2.6f)), androidx.compose.ui.geometry.CornerRadius(px(1.3f), px(1.3f)), style = Fill); drawRoundRect(c, Offset(px(5.2f), px(16.2f)), androidx.compose.ui.geometry.Size(px(2.6f), px(2.6f)), androidx.compose.ui.geometry.CornerRadius(px(1.3f), px(1.3f)), style = Fill); drawRoundRect(c, Offset(px(16.2f), px(5.2f)), androidx.compose.ui.geometry.Size(px(2.6f), px(2.6f)), androidx.compose.ui.geometry.CornerRadius(px(1.3f), px(1.3f)), style = Fill); drawRoundRect(c, Offset(px(5.2f), px(5.2f)), androidx.compose.ui.geometry.Size(px(2.6f), px(2.6f)), androidx.compose.ui.geometry.CornerRadius(px(1.3f), px(1.3f)), style = Fill); drawCircle(c, px(5.4f), Offset(px(12f), px(12f))); drawCircle(Color(0xFF1B1950), px(2.4f), Offset(px(12f), px(12f))) }
            else -> {}
        }
    }
}

/** Fills the path built by [build] and outlines it with a round stroke of [weight] grid units; [s] is the grid scale. */
fun DrawScope.fillShape(color: Color, s: Float, weight: Float, build: Path.(Float) -> Unit) {
    // The path is filled first and then stroked in the same color, so the round stroke grows the
    // shape by half its width on every side; weight 1.2 at s = 2 gives a 2.4 px stroke.
    val path = Path()
    path.build(s)
    drawPath(path, color)
    drawPath(path, color, style = Stroke(weight * s, cap = StrokeCap.Round, join = StrokeJoin.Round))
}

/** Round-capped line between two grid points, [w] grid units wide; [s] is the grid scale. */
fun DrawScope.ln(color: Color, s: Float, x1: Float, y1: Float, x2: Float, y2: Float, w: Float = 2f) {
    // The default w of 2 matches the icons' usual stroke of 2 grid units, and both ends and the
    // width are multiplied by s.
    drawLine(color, Offset(x1 * s, y1 * s), Offset(x2 * s, y2 * s), strokeWidth = w * s, cap = StrokeCap.Round)
}

/** Five-pointed star on the 24-unit grid, scaled by [s]. */
fun starPath(s: Float): Path {
    val path = Path()
    // Ten points step 36° from the top, alternating radius 9.2 and 4 around (12, 12.8): i = 0
    // gives (12, 3.6), and i = 1 gives about (14.35, 9.56).
    for (i in 0 until 10) {
        // outer and inner points alternate
        val r = (if (i % 2 == 0) 9.2f else 4.0f).toDouble()
        val a = i * Math.PI / 5.0 - Math.PI / 2
        val x = (cos(a) * r + 12.0).toFloat() * s
        val y = (sin(a) * r + 12.8f).toFloat() * s
        if (i == 0) {
            path.moveTo(x, y)
        } else {
            path.lineTo(x, y)
        }
    }
    path.close()
    return path
}

/** Outlines the path built by [build] with a round stroke of [weight] grid units; [s] is the grid scale. */
fun DrawScope.strokeShape(color: Color, s: Float, weight: Float, build: Path.(Float) -> Unit) {
    val path = Path()
    path.build(s)
    // Only a stroke is drawn, so open paths such as the check mark stay lines, and closed ones
    // show just their edge.
    drawPath(path, color, style = Stroke(weight * s, cap = StrokeCap.Round, join = StrokeJoin.Round))
}
