/*
 * Measures the child with fixed constraints scaled by fraction, while the layout itself takes the
 * full maximum size; placement is handled by PlayerScreenLambda94.
 */
package com.gallera.stream

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/** Measures the child at [fraction] of the available size and keeps the full size for itself. */
class PlayerScreenLambda11(val fraction: Float) : (MeasureScope, Measurable, Constraints) -> MeasureResult {

    override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        // For example, maxWidth 1000 with fraction 0.8 gives 800; toInt drops any part of a pixel.
        val w = (constraints.maxWidth * fraction).toInt()
        val h = (constraints.maxHeight * fraction).toInt()
        val p = measurable.measure(Constraints.fixed(w, h))
        return scope.layout(
            constraints.maxWidth,
            constraints.maxHeight,
            emptyMap(),
            PlayerScreenLambda94(p, constraints, w, h),
        )
    }
}
