/*
 * Each call writes one value into state chosen by classId. That value is a constant, the negated
 * Boolean, the current number plus one as an Int, or a fixed label; unlisted ids write true.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState

/**
 * Writes a fixed value (or a toggled / incremented one) into [state], chosen by [classId].
 */
class SidebarStateSetter(
    private val state: MutableState<Any?>,
    private val classId: Byte,
) : () -> Unit {
    override fun invoke() {
        when (classId.toInt()) {
            0 -> state.value = false
            1 -> state.value = !(state.value as Boolean)
            2 -> state.value = false
            3, 17 -> state.value = true
            4 -> state.value = !(state.value as Boolean)
            5, 7, 13, 14, 15 -> state.value = null
            6, 16, 18 -> state.value = false
            // Any Number is accepted but an Int is stored, so 2.7 becomes 3; a null value makes
            // the cast throw.
            8 -> state.value = (state.value as Number).toInt() + 1
            9 -> state.value = "Tabelle"
            10 -> state.value = "Spielplan"
            11 -> state.value = (state.value as Number).toInt() + 1
            12 -> state.value = "Ergebnisse"
            else -> state.value = true
        }
    }
}
