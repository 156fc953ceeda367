/*
 * Focus listener for a grid cell that, on gaining focus, records its index locally and in the
 * shared BrowseState and clears the open flag.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class CinemaFocusHandler(private val idx: Int, private val state: BrowseState, private val cur: MutableIntState, private val open: MutableState<Boolean>) : Function1<FocusState, Unit> {
    override fun invoke(it: FocusState) {
        if (it.hasFocus) {
            cur.intValue = idx
            state.focused = idx
            if (open.value) open.value = false
        }
    }
}
