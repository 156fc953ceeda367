/*
 * Applies a state value to a drawing or layout target on each call, with classId choosing the
 * target and the formula. Most variants take a ReusableGraphicsLayerScope and either set scaleY
 * through RecordTag.m or set alpha from the value or its complement. Three variants draw a fading
 * black overlay on a DrawScope, and one turns a Dp into a leftward IntOffset from a Density. The
 * state is read on every call rather than once, so each result follows the current value. A p1 or
 * state value of the wrong type throws ClassCastException.
 */
package com.gallera.stream

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

import com.android.tools.r8.RecordTag

// Shared layer/draw lambda driven by an animated state; classId picks the variant.
class CastUiKtLambda10(state: State<*>, classId: Byte) : Function1<Any?, Any?> {
    val classId: Byte = classId
    val state: State<*> = state

    override fun invoke(p1: Any?): Any? {
        // Every branch except 27 expects the state's value to be a Number; branch 27 expects a Dp.
        val state = this.state
        when (classId.toInt()) {
            0 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                // scaleY is whatever RecordTag.m returns for the value, the scope and the state,
                // cast to Number and narrowed to Float.
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            1 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                // This is an inverse fade: a value of 0.25 gives alpha 0.75, and a value of 1
                // makes the layer fully transparent.
                scope.alpha = 1.0f - (state.value as Number).toFloat()
                return Unit
            }
            2 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            3 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            4 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            5 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            6 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            7 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            8 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            9 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            10 -> {
                val scope = p1 as DrawScope
                val shade = 1.0f - (state.value as Number).toFloat()
                // The overlay's opacity is 1 minus the value, so a value of 0.6 draws black at
                // alpha 0.4 over the whole draw area. A value of 0.995 gives a shade of 0.005,
                // which fails the check, so no rect is drawn.
                if (shade > 0.01f) {
                    scope.drawRect(Color.Black.copy(alpha = shade))
                }
                return Unit
            }
            11 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            12 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            13 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            14 -> {
                val scope = p1 as DrawScope
                val shade = 1.0f - (state.value as Number).toFloat()
                // This branch draws the same overlay as branch 10.
                if (shade > 0.01f) {
                    scope.drawRect(Color.Black.copy(alpha = shade))
                }
                return Unit
            }
            15 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            16 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                // alpha follows the value directly, and this branch does not clamp it.
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            17 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            18 -> {
                val scope = p1 as DrawScope
                val shade = 1.0f - (state.value as Number).toFloat()
                if (shade > 0.01f) {
                    scope.drawRect(Color.Black.copy(alpha = shade))
                }
                return Unit
            }
            19 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            20 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            21 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                // At value 0.5 on density 2.0, the layer is half faded and shifted 2.0 * 20 * 0.5
                // = 20px down. At value 1 the shift is 0.
                val remaining = 1.0f - (state.value as Number).toFloat()
                // Slides up by 20dp as the value goes from 0 to 1.
                scope.translationY = scope.graphicsDensity.density * 20.0f * remaining
                return Unit
            }
            22 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                // When Look.motion is 0, alpha is pinned at 1, so the layer stays fully opaque
                // whatever the state holds.
                scope.alpha = if (Look.motion != 0) (state.value as Number).toFloat() else 1.0f
                return Unit
            }
            23 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                // The pivot sits at the left edge and the vertical centre, so scaleY shrinks the
                // layer toward its middle row. The horizontal part of the pivot does not matter
                // for scaleY alone.
                scope.transformOrigin = TransformOrigin(0.0f, 0.5f)
                return Unit
            }
            24 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            25 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            26 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
            27 -> {
                val density = p1 as Density
                // The Dp is rounded to whole pixels at the given density and then negated, so 8.dp
                // at density 2.0 gives IntOffset(-16, 0). This is the only branch that returns
                // something other than Unit.
                val px = with(density) { (state.value as Dp).roundToPx() }
                return IntOffset(-px, 0)
            }
            28 -> {
                val scope = p1 as ReusableGraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            else -> {
                // Any classId not matched above, including a negative byte, falls back to the
                // scaleY variant.
                val scope = p1 as ReusableGraphicsLayerScope
                scope.scaleY = (RecordTag.m(state.value as Number, scope, state) as Number).toFloat()
                return Unit
            }
        }
    }
}
