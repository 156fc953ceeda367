/*
 * Paints each AIcon glyph onto a DrawScope by switching on the icon's ordinal, after one scale
 * factor maps a 24-unit design grid onto the canvas. Direct DrawScope calls such as drawCircle and
 * drawRoundRect multiply every coordinate by that scale themselves. The Afr companion helpers
 * instead take raw grid coordinates plus the scale and forward them to DrawScope extensions; their
 * stroke width defaults to 2 units where a call leaves it out. Every shape uses the one tint,
 * except a fixed green fill in ordinal 35. The AppIcon overload here only reorders its parameters
 * so size can come before modifier, then forwards it as sizeDp.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** AppIcon avec la taille nommée `size` (ordre des paramètres des appels nommés). */
@Composable
fun AppIcon(icon: AIcon, tint: Color, size: Dp, modifier: Modifier = Modifier): Unit =
    AppIcon(icon, tint, modifier, sizeDp = size)

/**
 * Glyphes des autres icônes, tracés sur une grille de 24 unités (tracé venu de la branche 2 de
 * PanelSyncLambda, qui reste hors du build et appelle cette fonction).
 */
internal fun DrawScope.drawAIcon(icon: AIcon, tint: Color) {
    // unit holds Kotlin's Unit, so `return unit` in a branch leaves the function just as falling
    // off the end of the when does, since nothing follows the when.
    val unit = Unit
    // drawScope names the receiver so it can be passed as the first argument of the Afr helpers,
    // which are companion functions rather than DrawScope extensions.
    val drawScope = this
    // icons are laid out on a 24-unit grid
    val scale = drawScope.size.minDimension / 24.0f
    // Branches follow AIcon declaration order, so inserting or reordering entries
    // changes which shape each icon draws, and an ordinal above 50 throws. The scale
    // uses the shorter side and drawing starts at the top-left, so 48x32 bounds give
    // 1.333 px per unit and leave the right 16 px empty.
    val ordinal = icon.ordinal
    // aIcon keeps the enum value itself; only the 43/44 branch reads it, to tell HeartFilled apart
    // from the other ordinal that shares its outline.
    val aIcon = icon
    // color is used for every shape except the green fill in ordinal 35.
    val color = tint
    when (ordinal) {
        // Ordinal 0 fills a triangle with a vertical left edge at x 8 (y 5.5 to 18.5) and its tip
        // at (18.5, 12). On a 48 px square, scale 2, the tip lands at (37, 24) px.
        0 -> Afr.fillPoly(
            drawScope, color,
            scale,
            8.0f, 5.5f, 18.5f, 12.0f, 8.0f, 18.5f
        )

        // The star Path is built once and reused for both the fill and the stroke, so the two
        // passes trace exactly the same outline.
        1 -> {
            val star = Afr.star(scale)
            drawScope.drawPath(star, color)
            // The fill is stroked again with a round join, which blunts the points and
            // grows the star by half the 1.4-unit stroke on each side. Branch 2 draws
            // the same path as an outline only.
            drawScope.drawPath(
                star,
                color,
                style = Stroke(width = scale * 1.4f, join = StrokeJoin.Round)
            )
        }

        2 -> {
            // 1.9 units with round caps and joins: at scale 2 this is 3.8 px, and since a stroke
            // straddles its path, the outline reaches 0.95 units beyond the star's edges.
            val stroke =
                Stroke(width = 1.9f * scale, cap = StrokeCap.Round, join = StrokeJoin.Round)
            // Only the stroke is drawn, so the star's interior stays transparent.
            drawScope.drawPath(Afr.star(scale), color, style = stroke)
        }

        3 -> {
            // Ordinal 3 passes false for the closed flag, so the three points (5, 12.5), (10,
            // 17.5), (19, 7) stay an open polyline at width 2.6: a short stroke down to the right,
            // then a longer one up to the right.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.6f,
                false,
                5.0f,
                12.5f,
                10.0f,
                17.5f,
                19.0f,
                7.0f
            )
        }

        4 -> {
            // Ordinal 4 passes two endpoint pairs, (6.5, 6.5) to (17.5, 17.5) and (17.5, 6.5) to
            // (6.5, 17.5), both at width 2.4; the diagonals cross at the grid centre (12, 12).
            Afr.l(drawScope, color, scale, 6.5f, 6.5f, 17.5f, 17.5f, 2.4f)
            Afr.l(drawScope, color, scale, 17.5f, 6.5f, 6.5f, 17.5f, 2.4f)
        }

        5 -> {
            // Ordinal 5 passes a vertical and a horizontal pair, each 14 units long from 5 to 19,
            // crossing at (12, 12), at width 2.4.
            Afr.l(drawScope, color, scale, 12.0f, 5.0f, 12.0f, 19.0f, 2.4f)
            Afr.l(drawScope, color, scale, 5.0f, 12.0f, 19.0f, 12.0f, 2.4f)
        }

        6 -> {
            // Ordinal 6 closes a triangle (12, 3.5), (21.5, 20), (2.5, 20) at width 2; the
            // vertical pair and the dot below then sit on its centre line x 12.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                true,
                12.0f,
                3.5f,
                21.5f,
                20.0f,
                2.5f,
                20.0f
            )
            // The pair ends at y 14 and the dot's top is at 17 - 1.3 = 15.7, leaving 1.7 units
            // between end point and dot before any stroke width.
            Afr.l(drawScope, color, scale, 12.0f, 9.5f, 12.0f, 14.0f, 2.2f)
            // A plain DrawScope call, so radius and centre are scaled here by hand, unlike the
            // arguments given to the Afr helpers.
            drawScope.drawCircle(
                color,
                1.3f * scale,
                Offset(12.0f * scale, 17.0f * scale)
            )
        }

        // Ordinals 7 and 8 both start from Afr.bell; 7 stops there.
        7 -> Afr.bell(drawScope, color, scale)
        8 -> {
            Afr.bell(drawScope, color, scale)
            // Ordinal 8 adds a diagonal pair from (4, 3.5) to (20, 20.5) across the bell, at width
            // 2.2.
            Afr.l(drawScope, color, scale, 4.0f, 3.5f, 20.0f, 20.5f, 2.2f)
            return unit
        }

        9 -> {
            // corner also sets the top of the rectangle, so the body spans y 3 to 14
            // units.
            val corner = 3.0f * scale
            // The body is 6 units wide (x 9 to 15) with a corner radius of 3, half its width, so
            // its top and bottom ends are fully round.
            drawScope.drawRoundRect(
                color,
                Offset(9.0f * scale, corner),
                Size(6.0f * scale, 11.0f * scale),
                CornerRadius(corner, corner),
                Stroke(width = 2.0f * scale)
            )
            // Arc of radius 6 around (12, 11) from angle 0 sweeping 180; its 6-unit radius reaches
            // x 6 to 18, wider than the body at 9 to 15.
            Afr.arc(drawScope, color, scale, 12.0f, 11.0f, 6.0f, 0.0f, 180.0f)
            // The vertical pair runs y 17 to 20.5 and meets the horizontal pair below at (12,
            // 20.5), the middle of its 8.5 to 15.5 span.
            Afr.l(drawScope, color, scale, 12.0f, 17.0f, 12.0f, 20.5f)
            Afr.l(drawScope, color, scale, 8.5f, 20.5f, 15.5f, 20.5f)
            return unit
        }

        10 -> {
            // Ordinal 10 strokes a tall rounded rectangle, x 7 to 17 and y 2.5 to 21.5, with
            // corner radius 2.4.
            drawScope.drawRoundRect(
                color,
                Offset(7.0f * scale, 2.5f * scale),
                Size(10.0f * scale, 19.0f * scale),
                CornerRadius(2.4f * scale, 2.4f * scale),
                Stroke(width = 2.0f * scale)
            )
            // A 3-unit pair at y 18, centred on x 12, at width 1.8; it sits 3.5 units above the
            // rectangle's bottom edge at 21.5.
            Afr.l(drawScope, color, scale, 10.5f, 18.0f, 13.5f, 18.0f, 1.8f)
            return unit
        }

        11 -> {
            // Ordinal 11: a ring of radius 9 around the centre, a vertical pair from y 11 to 16.5,
            // and a dot above it.
            Afr.ring(drawScope, color, scale, 12.0f, 12.0f, 9.0f)
            Afr.l(drawScope, color, scale, 12.0f, 11.0f, 12.0f, 16.5f, 2.2f)
            // The dot's bottom is at 7.8 + 1.3 = 9.1, so 1.9 units separate it from the top of the
            // vertical pair at 11.
            drawScope.drawCircle(color, scale * 1.3f, Offset(scale * 12.0f, scale * 7.8f))
            return unit
        }

        12 -> {
            // This is a 2x2 grid of 6.5-unit squares at 4 and 13.5, leaving a 3-unit
            // gap between them, with the far edges at 20.
            val columns = floatArrayOf(4.0f, 13.5f)
            for (i in 0..1) {
                val x = columns[i]
                // rows holds the same two values as columns, so the four cells form a square grid.
                val rows = floatArrayOf(4.0f, 13.5f)
                for (j in 0..1) {
                    val y = rows[j]
                    // Each 6.5-unit cell is stroked at width 2, so half the stroke (1 unit) spills
                    // outside it; the 3-unit gap between cells shows as 3 - 2 x 1 = 1 unit of
                    // empty space.
                    drawScope.drawRoundRect(
                        color,
                        Offset(
                            x * scale,
                            y * scale
                        ),
                        Size(6.5f * scale, 6.5f * scale),
                        CornerRadius(1.6f * scale, 1.6f * scale),
                        Stroke(width = 2.0f * scale)
                    )
                }
            }
            return unit
        }

        13 -> {
            // left is shared by both rounded squares so they line up in one column at x 3.5 to
            // 10.5, rows y 4 and 13.5.
            val left = scale * 3.5f
            drawScope.drawRoundRect(
                color,
                Offset(left, scale * 4.0f),
                Size(scale * 7.0f, 7.0f * scale),
                CornerRadius(1.6f * scale, 1.6f * scale),
                Stroke(width = 2.0f * scale)
            )
            // The right column holds a ring of radius 3.6 centred at (17, 7.5), above the triangle
            // below.
            Afr.ring(drawScope, color, scale, 17.0f, 7.5f, 3.6f)
            drawScope.drawRoundRect(
                color,
                Offset(left, scale * 13.5f),
                Size(scale * 7.0f, 7.0f * scale),
                CornerRadius(1.6f * scale, 1.6f * scale),
                Stroke(width = 2.0f * scale)
            )
            // Closed triangle symmetric about x 17: its base corners sit 3.8 units either side
            // (13.2 and 20.8) at y 20.5, its tip at y 13.5.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                true,
                17.0f,
                13.5f,
                20.8f,
                20.5f,
                13.2f,
                20.5f
            )
            return unit
        }

        14 -> {
            // Three rows 5.5 units apart; each gets a dot of radius 1.4 at x 4.8 and a pair from x
            // 9 to 20 at the same y.
            val rows = floatArrayOf(6.5f, 12.0f, 17.5f)
            for (i in 0..2) {
                val y = rows[i]
                // The dot's right edge is 4.8 + 1.4 = 6.2, leaving 2.8 units before its row's pair
                // starts at 9.
                drawScope.drawCircle(color, 1.4f * scale, Offset(4.8f * scale, y * scale))
                Afr.l(drawScope, color, scale, 9.0f, y, 20.0f, y)
            }
            return unit
        }

        15 -> {
            // Arc of radius 7.5 around (12, 12.5), starting at -60 and sweeping 300, so 60 degrees
            // stay open; the filled triangle drawn next sits near that opening at the top right.
            Afr.arc(drawScope, color, scale, 12.0f, 12.5f, 7.5f, -60.0f, 300.0f)
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                15.2f,
                2.8f,
                19.8f,
                6.4f,
                14.8f,
                8.4f
            )
            return unit
        }

        16 -> {
            // Open polyline (10, 5), (5, 5), (5, 19), (19, 19), (19, 14): three sides of a square
            // whose top-right corner is left open for the diagonal pair and its corner piece.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                false,
                10.0f,
                5.0f,
                5.0f,
                5.0f,
                5.0f,
                19.0f,
                19.0f,
                19.0f,
                19.0f,
                14.0f
            )
            // The diagonal runs from inside the square at (12.5, 11.5) to (19.5, 4.5), and the
            // open corner drawn next has its angle at that same point.
            Afr.l(drawScope, color, scale, 12.5f, 11.5f, 19.5f, 4.5f)
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                false,
                14.5f,
                4.5f,
                19.5f,
                4.5f,
                19.5f,
                9.5f
            )
            return unit
        }

        17 -> {
            // Ordinals 17 to 20 each pass three points open at width 2.4, apex 6.5 units from both
            // ends on each axis. In 17 the apex (12, 8.5) lies above ends at y 15; in 18 it lies
            // below at 15.5.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.4f,
                false,
                5.5f,
                15.0f,
                12.0f,
                8.5f,
                18.5f,
                15.0f
            )
            return unit
        }

        18 -> {
            Afr.poly(
                drawScope,
                color,
                scale,
                2.4f,
                false,
                5.5f,
                9.0f,
                12.0f,
                15.5f,
                18.5f,
                9.0f
            )
            return unit
        }

        19 -> {
            // In 19 the apex x 8.5 lies left of ends at x 15; in 20 it lies right at 15.5. 17 to
            // 20 differ only in which side the apex is on.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.4f,
                false,
                15.0f,
                5.5f,
                8.5f,
                12.0f,
                15.0f,
                18.5f
            )
            return unit
        }

        20 -> {
            Afr.poly(
                drawScope,
                color,
                scale,
                2.4f,
                false,
                9.0f,
                5.5f,
                15.5f,
                12.0f,
                9.0f,
                18.5f
            )
            return unit
        }

        21 -> {
            // Ordinal 21 fills a triangle with a flat top 10 units wide at y 9.5 and its tip 6
            // units lower at (12, 15.5).
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                7.0f,
                9.5f,
                17.0f,
                9.5f,
                12.0f,
                15.5f
            )
            return unit
        }

        22 -> {
            // Ordinal 22 fills one disc 9 units across around the grid centre.
            drawScope.drawCircle(
                color,
                4.5f * scale,
                Offset(12.0f * scale, 12.0f * scale)
            )
            return unit
        }

        23 -> {
            // eight teeth around the ring, offset by half a step
            for (i in 0..7) {
                // Each angle is i * 45° plus 22.5°, so i = 0 points at 22.5° and i = 7
                // at 337.5°, and no tooth sits on an axis. Each tooth runs from radius
                // 6 to 9.2 units, and the butt cap makes it end exactly at 9.2.
                val angle = i * PI / 4.0 + PI / 8.0
                // For i = 0 the angle is pi / 8 (cos about 0.924, sin about 0.383), giving an
                // inner point near (17.54, 14.30) and an outer one near (20.50, 15.52).
                val innerX = (cos(angle) * 6.0 + 12.0).toFloat()
                val innerY = (sin(angle) * 6.0 + 12.0).toFloat()
                val outerX = (cos(angle) * 9.2f + 12.0).toFloat()
                val outerY = (sin(angle) * 9.2f + 12.0).toFloat()
                // Each tooth is 3.6 units wide, thick enough to read as a block, not a line.
                drawScope.drawLine(
                    color,
                    Offset(innerX * scale, innerY * scale),
                    Offset(outerX * scale, outerY * scale),
                    scale * 3.6f,
                    StrokeCap.Butt
                )
            }
            // The 6.4-unit ring is drawn after the teeth so that it covers their inner
            // ends.
            Afr.ring(drawScope, color, scale, 12.0f, 12.0f, 6.4f, 2.6f)
            // The inner ring of radius 2.2 is only stroked, so the centre stays open and the band
            // between radius 2.2 and 6.4 stays empty.
            Afr.ring(drawScope, color, scale, 12.0f, 12.0f, 2.2f, 2.0f)
            return unit
        }

        24 -> {
            // Eight x,y vertices in drawing order, alternating outer tips and inner
            // corners of a four-point shape. Changing the order makes the edges cross,
            // and the length must stay 16 to match the sixteen fillPoly arguments.
            val firstPoints = floatArrayOf(
                10.0f, 3.0f, 12.0f, 9.0f, 18.0f, 11.0f, 12.0f, 13.0f, 10.0f,
                19.0f, 8.0f, 13.0f, 2.0f, 11.0f, 8.0f, 9.0f
            )
            // The tips of this shape are (10, 3), (18, 11), (10, 19) and (2, 11), so it is centred
            // at (10, 11) with 8-unit arms, and its inner corners lie 2 units off that centre.
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                firstPoints[0],
                firstPoints[1],
                firstPoints[2],
                firstPoints[3],
                firstPoints[4],
                firstPoints[5],
                firstPoints[6],
                firstPoints[7],
                firstPoints[8],
                firstPoints[9],
                firstPoints[10],
                firstPoints[11],
                firstPoints[12],
                firstPoints[13],
                firstPoints[14],
                firstPoints[15]
            )
            // A smaller copy of the same pattern around (18, 18), with tips at 14.5
            // and 21.5 and inner corners one unit off the centre.
            val secondPoints = floatArrayOf(18.0f, 14.5f, 19.0f, 17.0f, 21.5f, 18.0f, 19.0f, 19.0f, 18.0f, 21.5f, 17.0f, 19.0f, 14.5f, 18.0f, 17.0f, 17.0f)
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                secondPoints[0],
                secondPoints[1],
                secondPoints[2],
                secondPoints[3],
                secondPoints[4],
                secondPoints[5],
                secondPoints[6],
                secondPoints[7],
                secondPoints[8],
                secondPoints[9],
                secondPoints[10],
                secondPoints[11],
                secondPoints[12],
                secondPoints[13],
                secondPoints[14],
                secondPoints[15]
            )
            return unit
        }

        25 -> {
            // Ordinal 25 passes two vertical pairs, x 9 from y 17 to 5 and x 19 from 15 to 3.5, at
            // the default width of 2.
            Afr.l(drawScope, color, scale, 9.0f, 17.0f, 9.0f, 5.0f)
            Afr.l(drawScope, color, scale, 19.0f, 15.0f, 19.0f, 3.5f)
            // The top pair joins the two upper ends, (9, 5) to (19, 3.5), and is thicker at 2.6.
            Afr.l(drawScope, color, scale, 9.0f, 5.0f, 19.0f, 3.5f, 2.6f)
            // Each disc, radius 2.6, centres 2.4 units left of its stem's x and 0.4 below its
            // lower end; its right edge (6.6 + 2.6 = 9.2) thus meets the stem.
            drawScope.drawCircle(
                color,
                2.6f * scale,
                Offset(6.6f * scale, 17.4f * scale)
            )
            drawScope.drawCircle(
                color,
                2.6f * scale,
                Offset(16.6f * scale, 15.4f * scale)
            )
            return unit
        }

        26 -> {
            // Ordinal 26 closes a five-point outline with square corners at the top left,
            // narrowing to a point at (13, 20) via (20, 13).
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                true,
                3.5f,
                4.5f,
                11.5f,
                4.5f,
                20.0f,
                13.0f,
                13.0f,
                20.0f,
                3.5f,
                11.5f
            )
            // The dot of radius 1.6 at (7.8, 8.8) sits inside the outline's square top-left
            // corner.
            drawScope.drawCircle(
                color,
                1.6f * scale,
                Offset(7.8f * scale, 8.8f * scale)
            )
            return unit
        }

        27 -> {
            drawScope.drawCircle(
                color,
                2.4f * scale,
                Offset(12.0f * scale, 12.0f * scale)
            )
            // Four 80-degree arcs around the centre dot, two at radius 5.5 and two at radius 9;
            // starts -40 and 140 are 180 apart, so each radius gets one arc spanning -40 to 40 and
            // one spanning 140 to 220, on opposite sides.
            Afr.arc(drawScope, color, scale, 12.0f, 12.0f, 5.5f, -40.0f, 80.0f)
            Afr.arc(drawScope, color, scale, 12.0f, 12.0f, 5.5f, 140.0f, 80.0f)
            Afr.arc(drawScope, color, scale, 12.0f, 12.0f, 9.0f, -40.0f, 80.0f)
            Afr.arc(drawScope, color, scale, 12.0f, 12.0f, 9.0f, 140.0f, 80.0f)
            return unit
        }

        28 -> {
            // Ordinal 28 passes a vertical pair from y 3.5 to 14.5 down the centre line.
            Afr.l(drawScope, color, scale, 12.0f, 3.5f, 12.0f, 14.5f)
            // Open chevron whose apex (12, 15) lies half a unit below the end of the vertical
            // pair.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                false,
                7.5f,
                10.5f,
                12.0f,
                15.0f,
                16.5f,
                10.5f
            )
            // Open tray under it: sides x 4.5 and 19.5 from y 15.5 down to a bottom at 20.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                false,
                4.5f,
                15.5f,
                4.5f,
                20.0f,
                19.5f,
                20.0f,
                19.5f,
                15.5f
            )
            return unit
        }

        29 -> {
            // Ordinal 29: a ring of radius 4 at (12, 8), whose bottom is at y 12.
            Afr.ring(drawScope, color, scale, 12.0f, 8.0f, 4.0f)
            // Arc of radius 7.5 around (12, 21), start 180 sweep 180; its highest point is 21 -
            // 7.5 = 13.5, 1.5 units below the ring.
            Afr.arc(drawScope, color, scale, 12.0f, 21.0f, 7.5f, 180.0f, 180.0f)
            return unit
        }

        30 -> {
            // Ordinal 30 strokes a rounded rectangle from x 5 to 19 and y 10.5 to 20.5, corner
            // radius 2.2.
            drawScope.drawRoundRect(
                color,
                Offset(5.0f * scale, 10.5f * scale),
                Size(14.0f * scale, 10.0f * scale),
                CornerRadius(2.2f * scale, 2.2f * scale),
                Stroke(width = 2.0f * scale)
            )
            // Arc of radius 4.5 around (12, 10.5) reaches x 7.5 and 16.5, the same x as the two
            // short pairs drawn next, which link its ends to the rectangle's top edge at y 10.5.
            Afr.arc(drawScope, color, scale, 12.0f, 10.5f, 4.5f, 180.0f, 180.0f)
            Afr.l(drawScope, color, scale, 7.5f, 10.5f, 7.5f, 9.5f)
            Afr.l(drawScope, color, scale, 16.5f, 10.5f, 16.5f, 9.5f)
            // The dot at (12, 15.5) is centred horizontally inside the rectangle, 5 units below
            // its top.
            drawScope.drawCircle(
                color,
                1.4f * scale,
                Offset(12.0f * scale, 15.5f * scale)
            )
            return unit
        }

        31 -> {
            val left = 4.5f * scale
            // Ordinal 31 strokes a full oval 15 by 5 units, x 4.5 to 19.5 and y 3.5 to 8.5; its
            // midline is at y 6.
            drawScope.drawOval(
                color,
                Offset(left, scale * 3.5f),
                Size(15.0f * scale, 5.0f * scale),
                style = Stroke(width = 2.0f * scale)
            )
            // The side pairs run from the top oval's midline at y 6 to y 18, the midline of the
            // lower band at 15.5 + 2.5.
            Afr.l(drawScope, color, scale, 4.5f, 6.0f, 4.5f, 18.0f)
            Afr.l(drawScope, color, scale, 19.5f, 6.0f, 19.5f, 18.0f)
            // Compose measures angles clockwise from 3 o'clock, so start 0 with sweep
            // 180 is the lower half of the oval. Only the lower curve of each band
            // shows.
            drawScope.drawArc(
                color,
                0.0f,
                180.0f,
                false,
                Offset(left, scale * 9.5f),
                Size(scale * 15.0f, scale * 5.0f),
                style = Stroke(width = 2.0f * scale)
            )
            drawScope.drawArc(
                color,
                0.0f,
                180.0f,
                false,
                Offset(left, scale * 15.5f),
                Size(scale * 15.0f, scale * 5.0f),
                style = Stroke(width = 2.0f * scale)
            )
            return unit
        }

        32 -> {
            // Ordinal 32 passes an open polyline at width 2.2: flat from x 2.5 to 7 at y 12.5, up
            // to (9.5, 6), down to (13.5, 18.5), up to (16, 12.5), then flat to 21.5.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.2f,
                false,
                2.5f,
                12.5f,
                7.0f,
                12.5f,
                9.5f,
                6.0f,
                13.5f,
                18.5f,
                16.0f,
                12.5f,
                21.5f,
                12.5f
            )
            return unit
        }

        33 -> {
            // Ordinal 33 closes an outline with a flat right side at x 20.5, y 5.5 to 18.5, and a
            // point at (2.5, 12) on the left.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                true,
                8.0f,
                5.5f,
                20.5f,
                5.5f,
                20.5f,
                18.5f,
                8.0f,
                18.5f,
                2.5f,
                12.0f
            )
            // The two crossing pairs meet at (14.25, 12), centred in the outline's rectangular
            // part from x 8 to 20.5.
            Afr.l(drawScope, color, scale, 11.5f, 9.0f, 17.0f, 15.0f)
            Afr.l(drawScope, color, scale, 17.0f, 9.0f, 11.5f, 15.0f)
            return unit
        }

        // Ordinal 34 leaves all of its drawing to Afr.clockBack.
        34 -> Afr.clockBack(
            drawScope,
            color,
            scale
        )

        35 -> {
            // The disc of radius 8 around (12, 13.5) spans y 5.5 to 21.5; the green shape reaches
            // up to y 3, so its top 2.5 units stand out above the disc.
            drawScope.drawCircle(
                color,
                8.0f * scale,
                Offset(scale * 12.0f, 13.5f * scale)
            )
            // This fill uses a fixed green instead of the tint, so it keeps its colour
            // whatever longValue holds. It is drawn after the circle so that it sits
            // on top.
            Afr.fillPoly(
                drawScope,
                Color(0xFF2E9E4F),
                scale,
                12.0f,
                3.0f,
                14.0f,
                6.5f,
                18.0f,
                5.5f,
                15.0f,
                8.5f,
                9.0f,
                8.5f,
                6.0f,
                5.5f,
                10.0f,
                6.5f
            )
            return unit
        }

        36 -> {
            // Ordinals 36 and 37 each fill two triangles 9 units wide and 12 tall. In 36 both
            // point left, tips at x 3 and 12, so the second triangle's tip touches the first one's
            // base.
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                12.0f,
                6.0f,
                12.0f,
                18.0f,
                3.0f,
                12.0f
            )
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                21.0f,
                6.0f,
                21.0f,
                18.0f,
                12.0f,
                12.0f
            )
            return unit
        }

        37 -> {
            // 37 mirrors 36: the triangles point right, tips at x 12 and 21.
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                3.0f,
                6.0f,
                3.0f,
                18.0f,
                12.0f,
                12.0f
            )
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                12.0f,
                6.0f,
                12.0f,
                18.0f,
                21.0f,
                12.0f
            )
            return unit
        }

        38 -> {
            // Ordinal 38: arc of radius 8 around (12.5, 12.5), start 200 sweep 300, leaving 60
            // degrees open; a small filled triangle follows near the arc's start at the left.
            Afr.arc(drawScope, color, scale, 12.5f, 12.5f, 8.0f, 200.0f, 300.0f)
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                2.6f,
                8.6f,
                6.8f,
                8.2f,
                4.2f,
                12.6f
            )
            // A filled triangle pointing right, x 10.5 to 16 and y 9 to 16, sitting near the arc's
            // centre.
            Afr.fillPoly(
                drawScope,
                color,
                scale,
                10.5f,
                9.0f,
                16.0f,
                12.5f,
                10.5f,
                16.0f
            )
            return unit
        }

        39 -> {
            // Ordinals 39 and 40 both draw Afr.eye; 40 adds a diagonal pair from (4, 4) to (20,
            // 20) at width 2.2.
            Afr.eye(drawScope, color, scale)
            return unit
        }

        40 -> {
            Afr.eye(drawScope, color, scale)
            Afr.l(drawScope, color, scale, 4.0f, 4.0f, 20.0f, 20.0f, 2.2f)
            return unit
        }

        41 -> {
            Afr.ring(drawScope, color, scale, 12.0f, 12.0f, 9.0f)
            // The same 8-unit value is both the left edge and the width, so the oval
            // spans x 8 to 16 and is centred on 12.
            val ovalWidth = scale * 8.0f
            drawScope.drawOval(
                color,
                Offset(ovalWidth, 3.0f * scale),
                Size(ovalWidth, 18.0f * scale),
                style = Stroke(width = 1.8f * scale)
            )
            // The two horizontal pairs lie 3 units either side of the centre, at y 9 and 15, from
            // x 3.5 to 20.5; the ring of radius 9 spans x 3 to 21, so they stop half a unit inside
            // it.
            Afr.l(drawScope, color, scale, 3.5f, 9.0f, 20.5f, 9.0f, 1.8f)
            Afr.l(drawScope, color, scale, 3.5f, 15.0f, 20.5f, 15.0f, 1.8f)
            return unit
        }

        42 -> {
            // Ordinal 42 closes a five-point outline at width 2, running diagonally from the top
            // right near (19.5, 8.5) down to the bottom left near (4.5, 19.5).
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                true,
                15.5f,
                4.5f,
                19.5f,
                8.5f,
                9.0f,
                19.0f,
                4.5f,
                19.5f,
                5.0f,
                15.0f
            )
            // This pair has the same direction (4, 4) as the outline edge from (15.5, 4.5) to
            // (19.5, 8.5), moved 2 units left and 2 down, so it runs parallel inside the outline.
            Afr.l(drawScope, color, scale, 13.5f, 6.5f, 17.5f, 10.5f)
            return unit
        }

        // Both ordinals share one outline, symmetric about x = 12. It starts at the
        // tip (12, 19.5), rises on the left to the notch at (12, 6.8) and mirrors back
        // down the right.
        43, 44 -> {
            val path = Path()
            val tipX = scale * 12.0f
            val tipY = 19.5f * scale
            path.moveTo(tipX, tipY)
            val outerLeft = 3.0f * scale
            val sideY = 8.6f * scale
            val innerLeft = 5.0f * scale
            val lowerY = 11.5f * scale
            val bottomY = 14.5f * scale
            // Each control point of the left half has a right-half mirror about x 12 in the curves
            // below: 3 and 21, 5 and 19.
            path.cubicTo(innerLeft, bottomY, outerLeft, lowerY, outerLeft, sideY)
            val topY = 4.0f * scale
            val upperY = 6.0f * scale
            path.cubicTo(outerLeft, upperY, innerLeft, topY, 7.5f * scale, topY)
            val dipY = scale * 5.1f
            path.cubicTo(scale * 9.4f, topY, scale * 11.0f, dipY, tipX, scale * 6.8f)
            // Mirror of the previous curve: 11 and 13, 9.4 and 14.6, 7.5 and 16.5 sit at equal
            // distances either side of x 12.
            path.cubicTo(scale * 13.0f, dipY, scale * 14.6f, topY, scale * 16.5f, topY)
            val outerRight = 21.0f * scale
            val innerRight = scale * 19.0f
            path.cubicTo(innerRight, topY, outerRight, upperY, outerRight, sideY)
            path.cubicTo(outerRight, lowerY, innerRight, bottomY, tipX, tipY)
            // The last curve already ends at the tip; close() marks the contour closed so the
            // round join is applied there instead of two caps.
            path.close()
            // Only HeartFilled gets the fill. The stroke is drawn for both ordinals,
            // so the two variants have the same outer size.
            if (aIcon == AIcon.HeartFilled) {
                drawScope.drawPath(path, color)
            }
            drawScope.drawPath(
                path,
                color,
                style = Stroke(width = 2.0f * scale, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )
            return unit
        }

        45 -> {
            // Ordinal 45 passes two 16-unit horizontal pairs at y 7 and 17; the discs on them,
            // radius 2.6, sit at x 9 and 15, mirrored about the centre.
            Afr.l(drawScope, color, scale, 4.0f, 7.0f, 20.0f, 7.0f)
            Afr.l(drawScope, color, scale, 4.0f, 17.0f, 20.0f, 17.0f)
            drawScope.drawCircle(
                color,
                2.6f * scale,
                Offset(9.0f * scale, 7.0f * scale)
            )
            drawScope.drawCircle(
                color,
                2.6f * scale,
                Offset(15.0f * scale, 17.0f * scale)
            )
            return unit
        }

        46 -> {
            // Ordinal 46 closes a rhombus (12, 4), (21, 9), (12, 14), (3, 9) at width 2.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                true,
                12.0f,
                4.0f,
                21.0f,
                9.0f,
                12.0f,
                14.0f,
                3.0f,
                9.0f
            )
            // Open polyline with the same half-width 9 and depth 5 as the rhombus's lower half,
            // but shifted 4 units down.
            Afr.poly(
                drawScope,
                color,
                scale,
                2.0f,
                false,
                3.0f,
                13.0f,
                12.0f,
                18.0f,
                21.0f,
                13.0f
            )
            return unit
        }

        47 -> {
            // Ordinal 47 strokes a square of 17 units from 3.5 to 20.5, corner radius 2.4.
            drawScope.drawRoundRect(
                color,
                Offset(3.5f * scale, scale * 3.5f),
                Size(17.0f * scale, scale * 17.0f),
                CornerRadius(2.4f * scale, 2.4f * scale),
                Stroke(width = 2.0f * scale)
            )
            // Vertical pairs at x 8 and 16 run the full height, splitting the square into two
            // 4.5-unit side strips and an 8-unit middle.
            Afr.l(drawScope, color, scale, 8.0f, 3.5f, 8.0f, 20.5f)
            Afr.l(drawScope, color, scale, 16.0f, 3.5f, 16.0f, 20.5f)
            // The short horizontal pairs at y 9 and 15 lie only in the side strips, leaving the
            // middle clear.
            Afr.l(drawScope, color, scale, 3.5f, 9.0f, 8.0f, 9.0f)
            Afr.l(drawScope, color, scale, 3.5f, 15.0f, 8.0f, 15.0f)
            Afr.l(drawScope, color, scale, 16.0f, 9.0f, 20.5f, 9.0f)
            Afr.l(drawScope, color, scale, 16.0f, 15.0f, 20.5f, 15.0f)
            return unit
        }

        48 -> {
            // Ordinal 48 passes four vertical pairs at width 2.6, 5 units apart, all from the
            // baseline y 20; their tops at 13, 8, 11 and 4 give heights 7, 12, 9 and 16.
            Afr.l(drawScope, color, scale, 5.0f, 20.0f, 5.0f, 13.0f, 2.6f)
            Afr.l(drawScope, color, scale, 10.0f, 20.0f, 10.0f, 8.0f, 2.6f)
            Afr.l(drawScope, color, scale, 15.0f, 20.0f, 15.0f, 11.0f, 2.6f)
            Afr.l(drawScope, color, scale, 20.0f, 20.0f, 20.0f, 4.0f, 2.6f)
            return unit
        }

        49 -> {
            // Ordinal 49 passes eight 5-unit pairs, two per corner of the square 4 to 20; the
            // middle of each side, from 9 to 15, stays empty.
            Afr.l(drawScope, color, scale, 4.0f, 9.0f, 4.0f, 4.0f)
            Afr.l(drawScope, color, scale, 4.0f, 4.0f, 9.0f, 4.0f)
            Afr.l(drawScope, color, scale, 15.0f, 4.0f, 20.0f, 4.0f)
            Afr.l(drawScope, color, scale, 20.0f, 4.0f, 20.0f, 9.0f)
            Afr.l(drawScope, color, scale, 4.0f, 15.0f, 4.0f, 20.0f)
            Afr.l(drawScope, color, scale, 4.0f, 20.0f, 9.0f, 20.0f)
            Afr.l(drawScope, color, scale, 15.0f, 20.0f, 20.0f, 20.0f)
            Afr.l(drawScope, color, scale, 20.0f, 20.0f, 20.0f, 15.0f)
            return unit
        }

        50 -> {
            // Ordinal 50 strokes a circle of radius 6.2 around (10, 10) at width 2.2.
            drawScope.drawCircle(
                color,
                6.2f * scale,
                Offset(10.0f * scale, 10.0f * scale),
                style = Stroke(width = 2.2f * scale)
            )
            // The pair starts at (14.6, 14.6), 4.6 x sqrt(2), about 6.51 units from the circle's
            // centre, inside the stroke band 5.1 to 7.3.
            Afr.l(
                drawScope,
                color,
                scale,
                14.6f,
                14.6f,
                20.0f,
                20.0f,
                2.4f
            )
            return unit
        }

        else -> throw NoWhenBranchMatchedException()
    }
}
