package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

/** graphicsLayer{} block: alpha from [alpha], translation by the dp offsets scaled by the remaining [progress]. */
class ZDesignGraphicsLayerBlock(
    private val alpha: Animatable<Float, AnimationVector1D>,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val offsetX: Float,
    private val offsetY: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = alpha.value
        // t runs from 1 at progress 0 down to 0 at progress 1, so the layer starts at the full
        // offset and ends at its resting place.
        val t = 1f - progress.value
        // Offsets are in dp and are scaled by density to get pixels, e.g. offsetX 20 at density 2
        // and progress 0.5 gives 20px.
        scope.translationX = scope.density * offsetX * t
        scope.translationY = scope.density * offsetY * t
    }
}
