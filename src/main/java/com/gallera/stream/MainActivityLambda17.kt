/*
 * Forwards a received tab index to goTab together with the captured context, lists, flags, scope
 * and state holders. The const1 byte selects a branch, but every branch makes the same call, so
 * const1 does not change behaviour.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import kotlinx.coroutines.CoroutineScope

/**
 * Despite its name, `const` holds the Context. const1 only picks a branch.
 */
class MainActivityLambda17(private val const: Context, private val items: List<Item>, private val flags: BooleanArray, private val scope: CoroutineScope, private val list1: List<Item>, private val loading: MutableState<Any?>, private val loadMore: MutableState<Any?>, private val loadMoreTrigger: MutableState<Any?>, private val loadedKey: ParcelableSnapshotMutableIntState, private val const1: Byte) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // Branches 1, 0 and any other value all pass p1 through unchanged as the tab index.
        when (const1.toInt()) {
            1 -> {
                goTab(const, items, flags, scope, list1, loading, loadMore, loadMoreTrigger, loadedKey, p1)
            }
            0 -> {
                goTab(const, items, flags, scope, list1, loading, loadMore, loadMoreTrigger, loadedKey, p1)
            }
            else -> {
                goTab(const, items, flags, scope, list1, loading, loadMore, loadMoreTrigger, loadedKey, p1)
            }
        }
    }
}
