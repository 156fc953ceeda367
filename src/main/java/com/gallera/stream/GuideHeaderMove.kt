package com.gallera.stream

import androidx.compose.runtime.MutableIntState

// Header tap: switches to column 4 and targets the row after the header, clamped to the last row.
internal class GuideHeaderMove(
    private val headerRow: Int, private val rows: List<Any?>,
    private val col: MutableIntState, private val progTarget: MutableIntState,
) : () -> Unit {
    /**
     * With headerRow 5 and 6 rows the target stays 5; with no rows it is -1.
     */
    override fun invoke() { col.intValue = 4; progTarget.intValue = minOf(headerRow + 1, rows.lastIndex) }
}
