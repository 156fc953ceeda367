/*
 * Adapts one callback and one state holder to several event shapes. classId picks how the argument
 * is cast, what is passed to function, and what state receives; any unlisted id behaves like case
 * 1.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl

/**
 * Forwards a focus change or selection to [function] and updates [state], chosen by [classId].
 */
class SidebarFocusCallback(
    private val function: (Any?) -> Unit,
    private val state: MutableState<Any?>,
    private val classId: Byte,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (classId.toInt()) {
            0 -> {
                val f = p1 as FocusStateImpl
                state.value = f.hasFocus
                function(f.hasFocus)
            }
            1 -> {
                val i = p1 as Int
                function(i)
                // Here function runs before the state reset, which is the reverse of the focus
                // cases.
                state.value = false
            }
            2 -> {
                // Unlike case 0's hasFocus, which is also true when a child holds focus, isFocused
                // is true only for the node itself.
                val f = p1 as FocusStateImpl
                state.value = f.isFocused
                function(f.isFocused)
            }
            3 -> {
                function(p1 as String?)
                state.value = null
            }
            else -> {
                val i = p1 as Int
                function(i)
                state.value = false
            }
        }
    }
}
