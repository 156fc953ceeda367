/*
 * Holds one of two drawing callbacks, selected by classId, and runs it when invoked with a draw
 * scope. The list-and-colors constructor draws two speed curves on one shared vertical scale. The
 * brush constructor draws the node's content and then a rectangle over it. Values are stored
 * untyped, so invoke casts them back and throws if they don't fit the id.
 */
package com.gallera.stream

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.node.LayoutNodeDrawScope

class NetCheckLambda5(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any,
    private val fourth: Any,
) : Function1<Any?, Any?> {
    constructor(values: List<Float>, maxValues: List<Float>, firstColor: Color, secondColor: Color) : this(
        0,
        values,
        maxValues,
        firstColor,
        secondColor,
    )

    /**
     * Arguments are reordered so that style is stored second and topLeft and size third and
     * fourth, which is where branch 1 reads them.
     */
    constructor(brush: SolidColor, topLeft: Offset, size: Size, style: DrawStyle) : this(
        1,
        brush,
        style,
        topLeft,
        size,
    )

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                val values = first as List<Float>
                val maxValues = second as List<Float>
                val drawScope = p1 as DrawScope
                // Scale to the largest sample of both curves, but never below 10
                val maxValue = (values + maxValues).maxOrNull()?.coerceAtLeast(10f) ?: 10f
                Mem.drawSpeedCurve(
                    drawScope,
                    maxValue,
                    values,
                    third as Color,
                )
                // Both curves use the same maxValue so they share one scale; for example, peaks of
                // 4 and 25 give 25, and peaks both below 10 give 10.
                Mem.drawSpeedCurve(
                    drawScope,
                    maxValue,
                    maxValues,
                    fourth as Color,
                )
            }
            else -> {
                val brush = first as Brush
                val style = second as DrawStyle
                val drawScope = p1 as LayoutNodeDrawScope
                // The content is drawn first so the rectangle lands on top of it.
                drawScope.drawContent()
                drawScope.drawRect(
                    brush = brush,
                    topLeft = third as Offset,
                    size = fourth as Size,
                    style = style,
                )
            }
        }
    }
}
