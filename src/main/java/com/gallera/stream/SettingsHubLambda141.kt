/*
 * Updates a shared selection from a callback argument. For classId 0, a ChoiceRequest is stored in
 * itemState and the current intState is stored in indexState. Any other classId sets intState from
 * an Int, clears indexState and sets itemState to "".
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class SettingsHubLambda141(private val intState: ParcelableSnapshotMutableIntState, private val indexState: MutableState<Any?>, private val itemState: MutableState<Any?>, private val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(target: Any?): Any? = when (classId.toInt()) {
        0 -> { val request = target as ChoiceRequest; indexState.value = intState.intValue; itemState.value = request; Unit }
        else -> { intState.intValue = target as Int; indexState.value = null; itemState.value = ""; Unit }
    }
}
