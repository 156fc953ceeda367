package com.gallera.stream

import androidx.compose.foundation.lazy.layout.NestedPrefetchScope
import androidx.compose.runtime.snapshots.Snapshot

/** Schedules nested precomposition of the list items starting at [index];
 *  two items unless the scope asks for another count. */
internal class LazyListPrefetchScope(private val index: Int) : Function1<NestedPrefetchScope, Unit> {
    override fun invoke(scope: NestedPrefetchScope) {
        val firstIndex = Snapshot.withoutReadObservation { index }
        // -1 means the scope set no count, so two items are used; index 5 then schedules items 5
        // and 6.
        val count = if (scope.nestedPrefetchItemCount != -1) scope.nestedPrefetchItemCount else 2
        repeat(count) { scope.schedulePrecomposition(firstIndex + it) }
    }
}
