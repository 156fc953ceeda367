/*
 * Calls RowPosterCard with the captured item, sizes, index, row flag and click handler, passing
 * the stored flags with bit 1 set through updateChangedFlags. mode is kept as a Byte and widened
 * again when passed.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class HomePartsLambda46(val item: com.gallera.stream.Item, val posterWidth: androidx.compose.ui.unit.Dp, val modifier: Modifier, val index: Int, val posterHeight: androidx.compose.ui.unit.Dp, val isRow: Boolean, val onClick: Function0<Unit>, val flags: Int, mode: Int) : Function2<Composer?, Int, Unit> {
    val mode: Byte = mode.toByte()

    override fun invoke(composer: Composer?, key1: Int) {
          RowPosterCard(item, posterWidth, modifier, index, posterHeight, isRow, onClick, composer, updateChangedFlags(flags or 1), mode.toInt())
    }
}
