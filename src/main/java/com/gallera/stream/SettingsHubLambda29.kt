/*
 * Runs one of two actions, fixed by which constructor built the instance. One clears Diag data,
 * empties nameState and adds 1 to indexState. The other passes the index in indexState and the
 * text in nameState to PlaylistStore.rename, then sets indexState to -1.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class SettingsHubLambda29 : Function0<Any?> {
    private val context: Context
    private val nameState: MutableState<Any?>
    private val indexState: ParcelableSnapshotMutableIntState
    private val classId: Byte
    constructor(context: Context, nameState: MutableState<Any?>, indexState: ParcelableSnapshotMutableIntState) {
        classId = 0; this.context = context; this.nameState = nameState; this.indexState = indexState
    }
    /**
     * Only the order of the last two parameters separates this constructor from the one above, so
     * swapping those arguments selects the other action.
     */
    constructor(context: Context, indexState: ParcelableSnapshotMutableIntState, nameState: MutableState<Any?>) {
        classId = 1; this.context = context; this.indexState = indexState; this.nameState = nameState
    }
    override fun invoke(): Any? = when (classId.toInt()) {
        0 -> { Diag.clear(context); nameState.value = null; indexState.intValue += 1; Unit }
        else -> { PlaylistStore.rename(indexState.intValue, context, nameState.value as String?); indexState.intValue = -1; Unit }
    }
}
