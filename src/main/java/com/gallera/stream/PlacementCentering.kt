/*
 * Places a child centred within the maximum constraints, using the width and height it is given.
 */
package com.gallera.stream

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

internal class PlacementCentering(
    private val placeable: Placeable,
    private val constraints: Constraints,
    private val width: Int,
    private val height: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // Integer division truncates: maxWidth 1081 and width 800 give x = 140. A child wider than
        // maxWidth gets a negative offset.
        val x = (constraints.maxWidth - width) / 2
        val y = (constraints.maxHeight - height) / 2
        with(scope) { placeable.place(x, y) }
    }
}
