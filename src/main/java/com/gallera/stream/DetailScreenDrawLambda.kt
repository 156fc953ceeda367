/*
 * Draws a progress bar into a DrawScope: the whole area in the base color, then, only for a
 * positive fraction, a fill-colored rectangle from the left edge covering that share of the width.
 */
package com.gallera.stream

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// baseColor and fillColor hold packed Color values.
class DetailScreenDrawLambda(private val fraction: Float, private val baseColor: Long, private val fillColor: Long) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val scope = o as DrawScope
        scope.drawRect(color = Color(this.baseColor.toULong()))
        if (this.fraction > 0.0F) {
            val width = scope.size.width * this.fraction
            scope.drawRect(color = Color(this.fillColor.toULong()), size = Size(width, scope.size.height))
        }

    }

}
