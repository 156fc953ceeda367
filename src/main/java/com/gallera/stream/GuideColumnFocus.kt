package com.gallera.stream

import androidx.compose.runtime.MutableIntState

// Moves guide focus to a column chosen by `kind` (0 -> 3, 1 -> 2, 2 -> 1, else -> 2).
internal class GuideColumnFocus(
    private val kind: Int,
    private val col: MutableIntState,
    private val focusTick: MutableIntState,
) : () -> Unit {
    /**
     * Kind 1 and unknown kinds both land on column 2.
     */
    override fun invoke() { when (kind) {
        0 -> goCol(col, focusTick, 3)
        1 -> goCol(col, focusTick, 2)
        2 -> goCol(col, focusTick, 1)
        else -> goCol(col, focusTick, 2)
    } }
}
