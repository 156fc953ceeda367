/*
 * Writes an incoming value into a shared int state. Body 0 takes an Int day and also copies it to
 * HubMemory.day; any other value takes the height of an IntSize.
 */
package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.unit.IntSize

/** Int state setters; [switching_field] selects the body. */
class `SportHubKt$$ExternalSyntheticLambda57`(
    state: ParcelableSnapshotMutableIntState,
    b: Byte
) : Function1<Any?, Unit> {
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val state: ParcelableSnapshotMutableIntState = state

    override fun invoke(value: Any?) {
        when (switching_field.toInt()) {
            0 -> {
                // A value of the wrong type makes this cast throw before anything is written.
                val day = value as Int
                state.intValue = day
                HubMemory.day = day
            }
            else -> state.intValue = (value as IntSize).height
        }
    }
}
