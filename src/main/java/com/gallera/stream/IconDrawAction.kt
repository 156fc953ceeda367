/*
 * One callback type serves two unrelated jobs, chosen by classId: drawing a white chevron into a
 * DrawScope, or setting whether a focus target can take focus.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class IconDrawAction(
    val classId: Byte,
    val flag: Boolean,
) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        // classId 0 draws a chevron (left when flag is set), any other value sets focusability
        when (classId.toInt()) {
            0 -> run {
                // The target must be a DrawScope here, or the cast throws ClassCastException.
                val d = target as DrawScope
                val w = d.size.width
                val h = d.size.height
                val path = Path().apply {
                    // Points are fractions of the canvas. On a 100 by 100 area with flag set, the
                    // line runs 65,15 to 30,50 to 65,85, a left chevron. Without flag it runs
                    // 35,15 to 70,50 to 35,85, and the stroke is 17 wide.
                    if (flag) {
                        moveTo(w * 0.65f, h * 0.15f)
                        lineTo(w * 0.3f, h * 0.5f)
                        lineTo(w * 0.65f, h * 0.85f)
                    } else {
                        moveTo(w * 0.35f, h * 0.15f)
                        lineTo(w * 0.7f, h * 0.5f)
                        lineTo(w * 0.35f, h * 0.85f)
                    }
                }
                d.drawPath(path, Color.White, style = Stroke(width = w * 0.17f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }

            else -> run {
                // The target must be FocusProperties, and flag becomes canFocus directly.
                val f = target as FocusProperties
                f.canFocus = flag
            }
        }
    }
}
