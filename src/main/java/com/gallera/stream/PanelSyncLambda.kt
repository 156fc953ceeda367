/*
 * Implements one function object that stands for several callbacks, picking its behaviour from the
 * `classId` tag and reading `payload` and `longValue` differently for each tag. Tag 0 is a
 * predicate over a `JSONObject`. Tag 1 updates a lazy-layout item's placement delta from an
 * animated offset. Tags 2 to 5 and any other tag draw into a `DrawScope`, with `longValue` holding
 * the raw bits of a `Color`. Each call casts `payload` and the argument to the types its tag
 * expects, so a mismatched pairing fails with a `ClassCastException` at call time.
 */
package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import org.json.JSONObject
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Instances are immutable once constructed, so the same object can be invoked repeatedly, for
 * example on every draw pass, with the same result for the same argument and state.
 */
class PanelSyncLambda : (Any?) -> Any? {
    /**
     * Read per tag: a threshold for tag 0, a packed `IntOffset` for tag 1 (x in the high 32 bits,
     * y in the low 32), and `Color` bits for every drawing tag.
     */
    val longValue: Long
    /**
     * Per tag this is a `JSONObject`, a `LazyLayoutItemAnimation`, an `AIcon`, a `State<Float>`,
     * an `FIcon`, a `PIcon`, or a `Path` for any tag above 5.
     */
    val payload: Any?
    val classId: Byte

    /**
     * Always builds a progress ring (tag 3); the `State` is read on each draw, so the ring follows
     * its value without building a new object.
     */
    constructor(colorValue: Long, state: State<Float>) {
        this.classId = 3
        this.longValue = colorValue
        this.payload = state;
    }

    /**
     * General constructor; any `id` outside 0 to 5 selects the final branch, which treats `target`
     * as a `Path`.
     */
    constructor(target: Any?, value: Long, id: Byte) {
        this.classId = id
        this.payload = target;
        this.longValue = value
    }

    override operator fun invoke(argument: Any?): Any? {
        val unit = Unit;
        // Masking with `0xFF` reads the byte as unsigned, so a negative id such as -1 becomes 255
        // and falls to the `Path` branch instead of matching a small case.
        when (classId.toInt() and 0xFF) {
            // `optLong` yields 0 when the key is missing or not numeric, so a missing key passes
            // only when `longValue` is negative. Example: `{"n":5}` with key `"n"` and threshold 3
            // returns true; threshold 5 returns false.
            0 -> return (payload as JSONObject).optLong(argument as String) > longValue
            1 -> {
                val lazyLayoutItemAnimation = payload as LazyLayoutItemAnimation
                // The delta is the current animated position minus the packed target offset.
                // Example: `longValue = (10L shl 32) or 20L` unpacks to (10, 20); an animated
                // value of (15, 25) gives a delta of (5, 5). `toInt()` keeps only the low 32 bits,
                // so a negative y survives packing.
                lazyLayoutItemAnimation.placementDelta =
                    ((argument as Animatable<*, *>).value as IntOffset) -
                        IntOffset((longValue shr 32).toInt(), longValue.toInt())
                // The layer is told its properties changed so that the new delta is applied on the
                // next frame without a relayout.
                lazyLayoutItemAnimation.onLayerPropertyChanged.invoke()
                return unit
            }

            2 -> {
                // longValue holds the raw bits of a Color value, not an ARGB int. Color(ULong)
                // reinterprets those bits, so the caller has to pass a colour's value.toLong().
                // The glyph drawing itself moved to drawAIcon (AppIconGlyphs.kt).
                (argument as DrawScope).drawAIcon(payload as AIcon, Color(longValue.toULong()))
                return unit
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val state = payload as State<Float>
                val drawScope = argument as DrawScope
                // Converted through the scope's density; 2.5dp at density 2.0 is 5px.
                val strokeWidth = with(drawScope) { 2.5.dp.toPx() }
                // The arc is inset by half the stroke so the stroke's outer edge touches the
                // bounds. Example: a 100px box with a 5px stroke gives topLeft (2.5, 2.5) and a
                // 95×95 arc, whose stroke spans 0 to 100.
                val half = strokeWidth / 2.0f
                val topLeft = Offset(half, half)
                val arcSize = Size(drawScope.size.width - strokeWidth, drawScope.size.height - strokeWidth)
                // faint full track, then the progress part starting at the top
                drawScope.drawArc(
                    Color.White.copy(alpha = 0.1f),
                    0.0f,
                    360.0f,
                    false,
                    topLeft,
                    arcSize,
                    style = Stroke(width = strokeWidth)
                )
                // The fraction is used as given, with no clamping: 0.25 sweeps 90 degrees and 1.0
                // sweeps a full circle.
                val sweep = state.value * 360.0f
                val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                // A start of -90 degrees is 12 o'clock, and positive sweeps run clockwise, so
                // progress grows from the top.
                drawScope.drawArc(
                    Color(longValue.toULong()),
                    -90.0f,
                    sweep,
                    false,
                    topLeft,
                    arcSize,
                    style = stroke
                )
                return unit
            }

            4 -> {
                val fIcon = payload as FIcon
                val drawScope = argument as DrawScope
                // parsed paths are cached per icon
                var path = FICON_CACHE[fIcon]
                if (path == null) {
                    val parser = PathParser()
                    parser.parsePathString(FICON_PATHS.getValue(fIcon))
                    path = parser.toPath()
                    FICON_CACHE[fIcon] = path
                }
                // Paths are authored on a 24-unit grid and scaled by width alone. A 48px-wide box
                // scales by 2, and height does not affect the scale.
                val pathScale = drawScope.size.width / 24.0f
                val drawContext = drawScope.drawContext
                val previousSize = drawContext.size
                // The save, try and finally sequence keeps the scale from leaking into later
                // drawing even if `drawPath` throws. The size is restored the same way Compose's
                // `withTransform` does it.
                drawContext.canvas.save()
                try {
                    drawContext.transform.scale(pathScale, pathScale, Offset.Zero)
                    drawScope.drawPath(path, Color(longValue.toULong()))
                } finally {
                    drawContext.canvas.restore()
                    drawContext.size = previousSize
                }
                return unit
            }

            5 -> {
                val pIcon = payload as PIcon
                val drawScope = argument as DrawScope
                // Scaling by the shorter side keeps the 24-unit icon inside the box. Example:
                // 48×36 gives a scale of 1.5. The icon is drawn from the top-left corner, not
                // centred in the longer side.
                val scale = drawScope.size.minDimension / 24.0f
                val center = Offset(drawScope.size.width / 2.0f, drawScope.size.height / 2.0f)
                val color = Color(longValue.toULong())
                // Dispatch is by ordinal, so reordering `PIcon` constants changes which drawing
                // each one gets. An ordinal above 22 throws `NoWhenBranchMatchedException`.
                when (pIcon.ordinal) {
                    0 -> fillShape(drawScope, color, scale, 2.0f, KeyCheckLambda(27))

                    1 -> {
                        // At scale 1 the two bars span x 6.5–10.3 and 13.7–17.5, with y from 5 to
                        // 19, mirror images around x = 12.
                        val top = scale * 5.0f
                        val barWidth = 3.8f * scale
                        val barHeight = scale * 14.0f
                        val corner = scale * 1.4f
                        drawScope.drawRoundRect(
                            color,
                            Offset(scale * 6.5f, top),
                            Size(barWidth, barHeight),
                            CornerRadius(corner, corner)
                        )
                        drawScope.drawRoundRect(
                            color,
                            Offset(scale * 13.7f, top),
                            Size(barWidth, barHeight),
                            CornerRadius(corner, corner)
                        )
                    }

                    // Both ordinals share one drawing; only `PIcon.Forward` is flipped, so the
                    // pair face opposite ways.
                    2, 3 -> {
                        val drawIcon = PlayerLiveLambda(longValue, scale, 1)
                        if (pIcon == PIcon.Forward) {
                            // mirrored horizontally around the centre
                            val drawContext = drawScope.drawContext
                            val previousSize = drawContext.size
                            drawContext.canvas.save()
                            try {
                                // Scaling x by -1 around the centre maps x to width − x. Example:
                                // in a 48px box, x = 10 lands at 38.
                                drawContext.transform.scale(-1.0f, 1.0f, center)
                                drawIcon.invoke(drawScope)
                            } finally {
                                drawContext.canvas.restore()
                                drawContext.size = previousSize
                            }
                        } else {
                            drawIcon.invoke(drawScope)
                        }
                    }

                    4, 5 -> {
                        // Same shape for both ordinals, with `PIcon.NextEp` flipped around the
                        // centre just like the branch above.
                        val drawIcon = PlayerLiveLambda(longValue, scale, 2)
                        if (pIcon == PIcon.NextEp) {
                            // mirrored horizontally around the centre
                            val drawContext = drawScope.drawContext
                            val previousSize = drawContext.size
                            drawContext.canvas.save()
                            try {
                                drawContext.transform.scale(-1.0f, 1.0f, center)
                                drawIcon.invoke(drawScope)
                            } finally {
                                drawContext.canvas.restore()
                                drawContext.size = previousSize
                            }
                        } else {
                            drawIcon.invoke(drawScope)
                        }
                    }

                    6 -> {
                        // The corner radius doubles as the left inset: at scale 1 the outline
                        // spans x 3–21 and y 5–19.
                        val corner = scale * 3.0f
                        drawScope.drawRoundRect(
                            color,
                            Offset(corner, scale * 5.0f),
                            Size(18.0f * scale, scale * 14.0f),
                            CornerRadius(corner, corner),
                            Stroke(width = scale * 2.0f)
                        )
                        ln(drawScope, color, scale, 7.0f, 10.4f, 11.0f, 10.4f, 1.8f)
                        ln(drawScope, color, scale, 13.0f, 10.4f, 17.0f, 10.4f, 1.8f)
                        ln(drawScope, color, scale, 7.0f, 14.2f, 9.8f, 14.2f, 1.8f)
                        ln(drawScope, color, scale, 11.8f, 14.2f, 17.0f, 14.2f, 1.8f)
                    }

                    7 -> {
                        val arcSide = scale * 17.0f
                        // Angles run clockwise from 3 o'clock, so a start of 180 with a sweep of
                        // 180 draws the upper half. The 17-unit box from (3.5, 5.5) centres the
                        // arc at (12, 14), the same point as the hub circle below.
                        drawScope.drawArc(
                            color,
                            180.0f,
                            180.0f,
                            false,
                            Offset(scale * 3.5f, 5.5f * scale),
                            Size(arcSide, arcSide),
                            style = Stroke(width = scale * 2.0f, cap = StrokeCap.Round)
                        )
                        ln(drawScope, color, scale, 3.5f, 14.0f, 6.0f, 14.0f)
                        ln(drawScope, color, scale, 18.0f, 14.0f, 20.5f, 14.0f)
                        ln(drawScope, color, scale, 12.0f, 14.0f, 16.2f, 9.8f)
                        drawScope.drawCircle(
                            color,
                            scale * 1.7f,
                            Offset(12.0f * scale, scale * 14.0f)
                        )
                    }

                    8 -> {
                        ln(drawScope, color, scale, 7.0f, 4.8f, 17.0f, 4.8f, 1.8f)
                        val corner = scale * 2.6f
                        drawScope.drawRoundRect(
                            color,
                            Offset(scale * 4.0f, 8.2f * scale),
                            Size(16.0f * scale, 11.8f * scale),
                            CornerRadius(corner, corner),
                            Stroke(width = scale * 2.0f)
                        )
                        fillShape(drawScope, color, scale, 1.0f, KeyCheckLambda(20))
                    }

                    9 -> {
                        // Rows and knob positions are paired by index. Each knob ring's outer edge
                        // lies 3.25 units from its centre (radius 2.3 plus half the 1.9 stroke),
                        // just inside the 3.6-unit gap left on each side.
                        val rows = floatArrayOf(6.5f, 12.0f, 17.5f)
                        val knobs = floatArrayOf(15.0f, 8.5f, 14.0f)
                        for (i in 0..2) {
                            val y = rows[i]
                            val knobX = knobs[i]
                            ln(drawScope, color, scale, 4.0f, y, knobX - 3.6f, y)
                            ln(drawScope, color, scale, knobX + 3.6f, y, 20.0f, y)
                            drawScope.drawCircle(
                                color,
                                scale * 2.3f,
                                Offset(knobX * scale, y * scale),
                                style = Stroke(width = scale * 1.9f)
                            )
                        }
                    }

                    10 -> {
                        // Three dots of radius 1.5 sit at x = 5, one per row, at y 7, 12 and 17.
                        val rows = floatArrayOf(7.0f, 12.0f, 17.0f)
                        for (i in 0..2) {
                            val y = rows[i]
                            drawScope.drawCircle(
                                color,
                                1.5f * scale,
                                Offset(scale * 5.0f, y * scale)
                            )
                            ln(drawScope, color, scale, 9.0f, y, 20.0f, y)
                        }
                    }

                    11 -> {
                        // At scale 1 the outline spans x 3.5–20.5 and y 4.5–19.5.
                        val corner = scale * 2.6f
                        drawScope.drawRoundRect(
                            color,
                            Offset(scale * 3.5f, 4.5f * scale),
                            Size(scale * 17.0f, scale * 15.0f),
                            CornerRadius(corner, corner),
                            Stroke(width = scale * 2.0f)
                        )
                        ln(drawScope, color, scale, 3.5f, 9.6f, 20.5f, 9.6f, 1.8f)
                        ln(drawScope, color, scale, 7.0f, 13.0f, 11.0f, 13.0f, 1.8f)
                        ln(drawScope, color, scale, 13.0f, 13.0f, 17.0f, 13.0f, 1.8f)
                        ln(drawScope, color, scale, 7.0f, 16.2f, 9.6f, 16.2f, 1.8f)
                        ln(drawScope, color, scale, 11.6f, 16.2f, 17.0f, 16.2f, 1.8f)
                    }

                    12 -> {
                        // The path is built once and drawn twice: filled, then stroked with round
                        // joins, which extends the filled star by 0.7 units all round and softens
                        // its points.
                        val star = starPath(scale)
                        drawScope.drawPath(star, color)
                        drawScope.drawPath(
                            star,
                            color,
                            style = Stroke(width = scale * 1.4f, cap = StrokeCap.Round, join = StrokeJoin.Round)
                        )
                    }

                    // Outline only, with a wider stroke than the filled variant.
                    13 -> drawScope.drawPath(
                        starPath(scale),
                        color,
                        style = Stroke(width = scale * 1.9f, cap = StrokeCap.Round, join = StrokeJoin.Round)
                    )

                    14 -> {
                        // At scale 1 this bracket runs (4, 9) → (4, 4) → (9, 4), the top-left
                        // corner.
                        val topCorner = Path()
                        val near = scale * 4.0f
                        val far = 9.0f * scale
                        topCorner.moveTo(near, far)
                        topCorner.lineTo(near, near)
                        topCorner.lineTo(far, near)
                        drawScope.drawPath(
                            topCorner,
                            color,
                            style = Stroke(width = 2.0f * scale, cap = StrokeCap.Round, join = StrokeJoin.Round)
                        )
                        strokeShape(drawScope, color, scale, 2.0f, KeyCheckLambda(21))
                        // At scale 1 the bottom-right bracket runs (20, 15) → (20, 20) → (15, 20),
                        // mirroring the top-left one.
                        val bottomCorner = Path()
                        val edge = 20.0f * scale
                        val inner = scale * 15.0f
                        bottomCorner.moveTo(edge, inner)
                        bottomCorner.lineTo(edge, edge)
                        bottomCorner.lineTo(inner, edge)
                        drawScope.drawPath(
                            bottomCorner,
                            color,
                            style = Stroke(width = 2.0f * scale, cap = StrokeCap.Round, join = StrokeJoin.Round)
                        )
                        strokeShape(drawScope, color, scale, 2.0f, KeyCheckLambda(22))
                        // At scale 1 the inner frame spans x 8.6–15.4 and y 9.2–14.8, centred on
                        // (12, 12).
                        val corner = 1.2f * scale
                        drawScope.drawRoundRect(
                            color,
                            Offset(scale * 8.6f, 9.2f * scale),
                            Size(6.8f * scale, 5.6f * scale),
                            CornerRadius(corner, corner),
                            Stroke(width = scale * 1.8f)
                        )
                    }

                    15 -> {
                        strokeShape(drawScope, color, scale, 2.0f, KeyCheckLambda(23))
                        ln(drawScope, color, scale, 12.5f, 11.5f, 19.5f, 4.5f)
                        strokeShape(drawScope, color, scale, 2.0f, KeyCheckLambda(24))
                    }

                    16 -> {
                        strokeShape(drawScope, color, scale, 1.9f, KeyCheckLambda(28))
                        strokeShape(drawScope, color, scale, 1.9f, KeyCheckLambda(29))
                        strokeShape(drawScope, color, scale, 1.9f, WgVpnLambda(1))
                    }

                    17 -> {
                        // At scale 1 the outline spans x 2.5–21.5 and y 4–17.5.
                        val corner = scale * 2.5f
                        drawScope.drawRoundRect(
                            color,
                            Offset(corner, scale * 4.0f),
                            Size(19.0f * scale, 13.5f * scale),
                            CornerRadius(corner, corner),
                            Stroke(width = scale * 1.9f)
                        )
                        ln(drawScope, color, scale, 8.0f, 20.5f, 16.0f, 20.5f, 1.9f)
                        val arcSide = scale * 7.0f
                        // Starting at 200 degrees and sweeping 260 leaves a 100-degree opening
                        // around the bottom (100° to 200°). The 7-unit box from (8.5, 7.3) centres
                        // the arc at (12, 10.8).
                        drawScope.drawArc(
                            color,
                            200.0f,
                            260.0f,
                            false,
                            Offset(scale * 8.5f, 7.3f * scale),
                            Size(arcSide, arcSide),
                            style = Stroke(width = scale * 1.7f, cap = StrokeCap.Round)
                        )
                        strokeShape(drawScope, color, scale, 1.7f, WgVpnLambda(2))
                    }

                    18 -> {
                        ln(drawScope, color, scale, 4.0f, 6.5f, 20.0f, 6.5f, 1.9f)
                        strokeShape(drawScope, color, scale, 1.9f, WgVpnLambda(3))
                        strokeShape(drawScope, color, scale, 1.9f, WgVpnLambda(4))
                        ln(drawScope, color, scale, 10.2f, 10.0f, 10.2f, 16.5f, 1.7f)
                        ln(drawScope, color, scale, 13.8f, 10.0f, 13.8f, 16.5f, 1.7f)
                    }

                    19 -> strokeShape(drawScope, color, scale, 2.4f, KeyCheckLambda(18))

                    20 -> strokeShape(drawScope, color, scale, 2.4f, KeyCheckLambda(19))

                    21 -> {
                        ln(drawScope, color, scale, 6.0f, 6.0f, 18.0f, 18.0f, 2.4f)
                        ln(drawScope, color, scale, 18.0f, 6.0f, 6.0f, 18.0f, 2.4f)
                    }

                    22 -> {
                        // the key path is defined on a 960-unit grid with its origin at the bottom
                        val pathScale = drawScope.size.minDimension / 960.0f
                        val drawContext = drawScope.drawContext
                        val previousSize = drawContext.size
                        drawContext.canvas.save()
                        try {
                            drawContext.transform.scale(pathScale, pathScale, Offset.Zero)
                            // The translate comes after the scale, so 960 is in path units (48px
                            // at a scale of 0.05). It moves the origin to the bottom edge, so path
                            // y values from -960 to 0 land inside the box.
                            drawScope.drawContext.transform.translate(0.0f, 960.0f)
                            try {
                                drawScope.drawPath(VpnKeyPath, color)
                            } finally {
                                // Undoes the translate before the outer restore, which also resets
                                // the scale.
                                drawScope.drawContext.transform.translate(-0.0f, -960.0f)
                            }
                        } finally {
                            drawContext.canvas.restore()
                            drawContext.size = previousSize
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                // All icon branches fall through to here and return `Unit`.
                return unit
            }

            else -> {
                // Reached for every tag other than 0 to 5. The `Path` is taken to be in 24-unit
                // coordinates.
                val path = payload as Path
                val color2 = Color(longValue.toULong())
                val drawScope2 = argument as DrawScope
                // Scaled by the shorter side, as in the `PIcon` branch: a 36×48 box gives 1.5.
                val pathScale = drawScope2.size.minDimension / 24.0f
                val drawContext = drawScope2.drawContext
                val size = drawContext.size
                // The same save, try and finally restore as above keeps the scale confined to this
                // one path.
                drawContext.canvas.save()
                try {
                    drawContext.transform.scale(pathScale, pathScale, Offset.Zero)
                    drawScope2.drawPath(path, color2)
                } finally {
                    drawContext.canvas.restore()
                    drawContext.size = size
                }
                return unit
            }
        }
    }
}
