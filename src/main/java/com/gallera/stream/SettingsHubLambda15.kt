/*
 * Launches storagePageBlock in scope with the given context and int state. It passes 0 for classId
 * 0 and 1 for any other classId, then returns Unit without waiting for the coroutine.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsHubLambda15(private val scope: CoroutineScope, private val context: Context, private val state: ParcelableSnapshotMutableIntState, private val classId: Byte) : Function0<Any?> {
    override fun invoke(): Any? = when (classId.toInt()) {
        0 -> { scope.launch(block = storagePageBlock(context, state, 0)); Unit }
        else -> { scope.launch(block = storagePageBlock(context, state, 1)); Unit }
    }
}
