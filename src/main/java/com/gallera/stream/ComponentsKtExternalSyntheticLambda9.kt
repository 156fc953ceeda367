/*
 * Sets the layer's scale to the product of a state value and the pulse animation's current value,
 * using the same scale on both axes.
 */
package com.gallera.stream

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope

/** Scales the layer by the given state times the pulse animation. */
class `ComponentsKt$$ExternalSyntheticLambda9`(
    @JvmField val pulse: Pulse,
    @JvmField val state: State<*>,
    @JvmField val variant: Byte,
) : (Any?) -> Any? {

    override fun invoke(layer: Any?): Any? {
        val scope = layer as ReusableGraphicsLayerScope
        when (variant.toInt()) {
            0 -> {
                // Both values must be Numbers or the cast throws. A state of 1.1 with the
                // animation at 0.9 gives a scale of 0.99 on X and Y, whatever the variant.
                val floatValue = (state.value as Number).toFloat()
                val scale = (pulse.anim.value as Number).toFloat() * floatValue
                scope.scaleX = scale
                scope.scaleY = scale
            }
            else -> {
                val floatValue = (state.value as Number).toFloat()
                val scale = (pulse.anim.value as Number).toFloat() * floatValue
                scope.scaleX = scale
                scope.scaleY = scale
            }
        }
        return Unit
    }
}
