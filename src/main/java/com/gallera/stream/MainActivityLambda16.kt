/*
 * Switches to tab 0 through goTab with the captured context, lists, flags, scope and state
 * holders, each time it is invoked.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import kotlinx.coroutines.CoroutineScope

class MainActivityLambda16(private val context: Context, private val items: List<Item>, private val flags: BooleanArray, private val scope: CoroutineScope, private val list1: List<Item>, private val loading: MutableState<Any?>, private val loadMore: MutableState<Any?>, private val loadMoreTrigger: MutableState<Any?>, private val loadedKey: ParcelableSnapshotMutableIntState) : Function0<Unit> {
    override fun invoke() {
        // The tab index is fixed at 0, and no state is cleared before the call.
        goTab(context, items, flags, scope, list1, loading, loadMore, loadMoreTrigger, loadedKey, 0)
    }
}
