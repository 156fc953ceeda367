package com.gallera.stream

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The grid (CardGrid.java, sizes in dp) for a row [width]: wide-art cards, 2:3 posters, channel
 * tiles, resume cards (two wide-art cells) and the gaps of wide cards and of posters. Columns
 * follow the card size setting (General.cardSize 0..2): wide art 8/6/5, posters 10/8/6 unless
 * [perRow] fixes them. Width 1200 with 6 columns and a gap of 20 gives (1200 - 100) / 6 ≈ 183.3
 * per card.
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
    return CardGrid(land.value, poster.value, poster.value, gap.value, (land * 2 + gap).value, posterGap.value)
}

/** Grid of the current page; the home content provides it for its width. */
val LocalCardGrid = staticCompositionLocalOf { cardGrid(960.dp) }

/** Scrolls the current tab's list back to its top (no-op outside the home content). */
val LocalScrollTop = staticCompositionLocalOf<suspend () -> Unit> { {} }
