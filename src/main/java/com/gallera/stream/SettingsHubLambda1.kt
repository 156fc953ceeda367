/*
 * Updates a pair of selection states from a shared counter, with the branch picked by classId.
 * Branch 1 clears indexState and adds 1 to intState only when itemState holds no Item. Every other
 * classId copies intState into indexState and clears itemState.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class SettingsHubLambda1 : Function0<Any?> {
    private val indexState: MutableState<Any?>
    private val itemState: MutableState<Any?>
    private val intState: ParcelableSnapshotMutableIntState
    private val classId: Byte
    /**
     * This constructor always selects branch 1. The four-argument one takes classId from the
     * caller and expects the int state first.
     */
    constructor(indexState: MutableState<Any?>, itemState: MutableState<Any?>, intState: ParcelableSnapshotMutableIntState) {
        classId = 1; this.indexState = indexState; this.itemState = itemState; this.intState = intState
    }
    constructor(intState: ParcelableSnapshotMutableIntState, indexState: MutableState<Any?>, itemState: MutableState<Any?>, classId: Byte) {
        this.classId = classId; this.intState = intState; this.indexState = indexState; this.itemState = itemState
    }
    override fun invoke(): Any? = when (classId.toInt()) {
        0 -> { indexState.value = intState.intValue; itemState.value = null; Unit }
        1 -> {
            indexState.value = null
            // For example, intState 3 with a null itemState becomes 4. The cast throws if
            // itemState holds a non-null value that is not an Item.
            if ((itemState.value as Item?) == null) intState.intValue += 1
            Unit
        }
        2 -> { indexState.value = intState.intValue; itemState.value = null; Unit }
        else -> { indexState.value = intState.intValue; itemState.value = null; Unit }
    }
}
