/*
 * Pops the last element of the list into the state, and sets the state to null when the list is
 * empty. All branches of key1 do the same.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class MainActivityLambda30(private val key1: Byte, private val key0: MutableState<Any?>, private val type0: SnapshotStateList<Any>) : Function0<Unit> {
    override fun invoke() {
        when (key1.toInt()) {
            1 -> {
                // removeLastOrNull shrinks the list by one element unless it is already empty.
                key0.value = type0.removeLastOrNull()
            }
            0 -> {
                key0.value = type0.removeLastOrNull()
            }
            else -> {
                key0.value = type0.removeLastOrNull()
            }
        }
    }

}
