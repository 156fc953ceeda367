package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Stores the picked day and moves focus to column 3.
internal class GuideDayPick(
    private val day: Long, private val pickedDay: MutableState<Long?>,
    private val col: MutableIntState, private val focusTick: MutableIntState,
) : () -> Unit {
    /**
     * The day is stored before focus moves to column 3.
     */
    override fun invoke() { pickedDay.value = day; goCol(col, focusTick, 3) }
}
