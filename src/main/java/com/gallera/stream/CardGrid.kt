package com.gallera.stream

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Card sizes and gaps of the rows and grids for one row width: [land] wide-art cards, [poster]
 * 2:3 posters, [chan] channel tiles, [wide] resume cards (two wide-art cells), with the gaps of
 * wide cards ([gap]) and of posters ([posterGap]).
 */
class CardGrid(val land: Dp, val poster: Dp, val chan: Dp, val gap: Dp, val wide: Dp, val posterGap: Dp)

/**
 * The grid for a row [width]. Columns follow the card size setting (General.cardSize 0..2): wide
 * art 8/6/5, posters 10/8/6 unless [perRow] fixes them. Width 1200 with 6 columns and a gap of 20
 * gives (1200 - 100) / 6 ≈ 183.3 per card.
 */
fun cardGrid(width: Dp, perRow: Int = General.perRow): CardGrid {
    val size = General.cardSize.coerceIn(0, 2)
    val gap = StreamUtils.dpx(20)
    val posterGap = StreamUtils.dpx(16)
    val landCols = intArrayOf(8, 6, 5)[size]
    val posterCols = if (perRow > 0) perRow else intArrayOf(10, 8, 6)[size]
    fun cell(cols: Int, g: Dp): Dp = ((width - g * (cols - 1)) / cols).coerceAtLeast(40.dp)
    val land = cell(landCols, gap)
    val poster = cell(posterCols, posterGap)
    return CardGrid(land, poster, poster, gap, land * 2 + gap, posterGap)
}

/** Grid of the current page; the home content provides it for its width. */
val LocalCardGrid = staticCompositionLocalOf { cardGrid(960.dp) }

/** Scrolls the current tab's list back to its top (no-op outside the home content). */
val LocalScrollTop = staticCompositionLocalOf<suspend () -> Unit> { {} }
