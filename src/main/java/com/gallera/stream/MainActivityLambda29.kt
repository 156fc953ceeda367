/*
 * Pushes the received value onto the captured list with pushTop. key1 values 1 and 2 cast it to
 * PersonRef, and any other value casts it to Item, so a value of the wrong type throws
 * ClassCastException.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class MainActivityLambda29(private val key1: Byte, private val key0: MutableState<Any?>, private val type0: SnapshotStateList<Any>) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (this.key1.toInt()) {
            2 -> {
                pushTop(key0, type0, p1 as PersonRef)
            }
            1 -> {
                pushTop(key0, type0, p1 as PersonRef)
            }
            0 -> {
                pushTop(key0, type0, p1 as Item)
            }
            else -> {
                pushTop(key0, type0, p1 as Item)
            }
        }
    }

}
