package com.gallera.stream

import androidx.compose.foundation.lazy.layout.NestedPrefetchScope
import androidx.compose.runtime.snapshots.Snapshot

/** Schedules nested precomposition of the grid items starting at [index];
 *  two items unless the scope asks for another count. */
internal class LazyGridPrefetchScope(private val index: Int) : Function1<NestedPrefetchScope, Unit> {
    override fun invoke(scope: NestedPrefetchScope) {
        val firstIndex = Snapshot.withoutReadObservation { index }
        // A count of -1 falls back to two items; with index 3 and a count of 4, items 3 to 6 are
        // scheduled.
        val count = if (scope.nestedPrefetchItemCount != -1) scope.nestedPrefetchItemCount else 2
        repeat(count) { scope.schedulePrecomposition(firstIndex + it) }
    }
}
