package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.atomic.AtomicInteger

// Coroutine bodies: scrolling the guide rows, running the league failover in parallel,
// and collecting one flow of a combine into the shared channel.
internal class GuideSuspendAction {
    /**
     * Only scrolls while focus is left of column 3, keeping four rows above the current one in
     * view: nowRow 10 scrolls to item 6, nowRow 2 clamps to 0.
     */
    suspend fun scrollRows(rows: List<Any?>, state: LazyListState, nowRow: Int, col: MutableIntState) {
        if (col.intValue < 3 && rows.isNotEmpty()) {
            state.scrollToItem(kotlin.math.max(nowRow - 4, 0))
        }
    }
    /**
     * One async per league; awaitAll returns results in league order and rethrows if any failover
     * fails.
     */
    suspend fun failover(scope: CoroutineScope, leagues: List<SportData.League>, text: String, nowRow: Int) =
        leagues.map { scope.async { failoverLambda(it, text, nowRow) } }.awaitAll()
    /**
     * integer must start at the number of collectors, or the channel closes too early or never.
     */
    suspend fun collectAll(flows: Array<Flow<Any?>>, nowRow: Int, integer: AtomicInteger, channel: Channel<Any?>) {
        // The last collector to finish closes the channel.
        try { flows[nowRow].collect(combineCollector(channel, nowRow)) } finally { if (integer.decrementAndGet() == 0) channel.close(null) }
    }
}
