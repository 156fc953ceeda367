package com.gallera.stream

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp

/**
 * Reads [state] and either returns it or copies it into sidebar / billboard state, chosen by [classId].
 */
class SidebarStateReader(
    private val state: State<Any?>,
    private val classId: Byte,
) : () -> Any {
    /**
     * Ids 1 and 2 return the Offset; all others write state and return Unit.
     */
    override fun invoke(): Any = when (classId.toInt()) {
        0 -> {
            // Sidebar shift is the animated width minus the full sidebar width.
            val s = SideNav.shiftState
            // Example: animated width 80dp with sidebarW 240dp gives a shift of -160dp; equal
            // widths give zero.
            s.value = Dp((state.value as Dp).value - DS.sidebarW.value)
            Unit
        }
        1 -> state.value as Offset
        2 -> state.value as Offset
        else -> {
            Billboard.activeState.value = state.value as Boolean
            Unit
        }
    }
}
