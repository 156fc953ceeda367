/*
 * Runs one of seven branches chosen by classId, all reading the same captured Long: a ring with a
 * partial arc, a tinted handle image, cursor handle semantics at a packed offset, a stop indicator
 * mirrored for right-to-left layouts, resuming a frame awaiter with that time, and two age checks.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.`UpdatableAnimationState$$ExternalSyntheticLambda0`
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleCompat
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlin.math.MathKt

// value holds a packed color, a packed offset or a timestamp, depending on classId.
class UiColorsLambda2(private val value: Long, private val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val scope = p1 as DrawScope
                // Stroke width is 9% of the shorter side, so a 100x60 area gives 5.4 px; the arc
                // box is inset by half a stroke (2.7) so the stroke stays inside the bounds.
                val stroke = scope.size.minDimension * 0.09f
                val sweep = 100f
                val offset = Offset(stroke / 2f, stroke / 2f)
                val size = Size(scope.size.width - stroke, scope.size.height - stroke)
                // First pass draws the full 360-degree track in the same color at 18% alpha.
                scope.drawArc(Color(value.toULong()).copy(0.18f), 0f, 360f, false, offset, size, style = Stroke(stroke))
                // Second pass starts at -90 degrees, the top, and sweeps a fixed 100 degrees
                // clockwise with rounded caps.
                scope.drawArc(Color(value.toULong()), -90f, sweep, false, offset, size, style = Stroke(stroke, cap = StrokeCap.Round))
                return Unit
            }
            1 -> {
                val scope = p1 as CacheDrawScope
                val centerX = scope.size.width / 2f
                val image = BundleCompat.createHandleImage(scope, centerX)
                // SrcIn keeps the image's shape but paints it entirely in the captured color.
                val filter = BlendModeColorFilter(Color(value.toULong()), BlendMode.SrcIn)
                return scope.onDrawWithContent(`UpdatableAnimationState$$ExternalSyntheticLambda0`(centerX, image, filter, 2.toByte()))
            }
            2 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                val key = SelectionHandleInfoKey
                // Here value is read as a packed Offset, giving the cursor handle position
                // anchored at its middle, with the final flag set to true.
                receiver.set(key, SelectionHandleInfo(Handle.Cursor, Offset(value), SelectionHandleAnchor.Middle, true))
                return Unit
            }
            3 -> {
                val scope = p1 as DrawScope
                // Line thickness is 4dp but never taller than the area. At density 2 and height 40
                // this gives lineWidth 8, gap 16 and cap 12; at height 20 the gap is 6, so the cap
                // shrinks to 6.
                val lineWidth = minOf(with(scope) { 4.dp.toPx() }, scope.size.height)
                val capLength = with(scope) { 6.dp.toPx() }
                val gap = (scope.size.height - lineWidth) / 2f
                val actualCapLength = if (gap > capLength) capLength else gap
                if (scope.layoutDirection === LayoutDirection.Rtl) {
                    val cx = scope.center
                    val drawContext = scope.drawContext
                    val size = drawContext.size
                    drawContext.canvas.save()
                    try {
                        // Mirror horizontally around the center for right-to-left layouts.
                        (drawContext.connectivityManager as DrawResult).scale(-1.0f, 1.0f, cx)
                        MathKt.`drawStopIndicator_EgI2THU$drawIndicator`(scope, value, lineWidth, actualCapLength)
                    } finally {
                        // Placed in finally so it runs after canvas.save() even if drawing throws.
                        `OperationKt$$ExternalSyntheticLambda0`.m(drawContext, size)
                    }
                } else {
                    MathKt.`drawStopIndicator_EgI2THU$drawIndicator`(scope, value, lineWidth, actualCapLength)
                }
                return Unit
            }
            4 -> {
                val awaiter = p1 as BroadcastFrameClock.FrameAwaiter<Any?>
                val onFrame = awaiter.onFrame
                if (onFrame != null) {
                    val continuation = awaiter.continuation
                    if (continuation != null) {
                        // Only awaiters with both a callback and a continuation are resumed;
                        // runCatching delivers the callback's result or its exception, with value
                        // passed as the frame time.
                        continuation.resumeWith(runCatching { onFrame.invoke(value) })
                    }
                }
                return Unit
            }
            5 -> {
                // True only when value exceeds the argument by more than 60000; for example,
                // 100000 and 30000 gives 70000, so true, while exactly 60000 gives false.
                val diff = value - (p1 as Long)
                return java.lang.Boolean.valueOf(diff > 60000)
            }
            else -> {
                // Same strict check with a 120000 threshold.
                val diff2 = value - (p1 as Long)
                return java.lang.Boolean.valueOf(diff2 > 120000)
            }
        }
    }
}
