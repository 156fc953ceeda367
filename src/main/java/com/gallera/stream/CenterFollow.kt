/*
 * Suspend helpers for a LazyListState: one keeps reacting to snapshot changes tied to cur, and the
 * other scrolls one item past cur.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import coil.`RealImageLoader$execute$3`
import kotlinx.coroutines.flow.collectLatest

// При cur >= 0 собирает snapshotFlow по cur и состоянию списка, обрабатывая только последнее значение.
internal suspend fun followCenter(cur: Int, state: LazyListState) {
    // A negative cur returns at once. Otherwise collectLatest cancels the previous handler
    // whenever a new value arrives, and the call suspends until its coroutine is cancelled.
    if (cur >= 0) {
        snapshotFlow(GlideHighlightLambda(1.toByte(), cur, state)).collectLatest(
            `RealImageLoader$execute$3`(state, null, 22.toByte()) as suspend (Any?) -> Unit
        )
    }
}

// Плавно прокручивает список к элементу cur + 1.
internal suspend fun scrollToNext(state: LazyListState, cur: Int) {
    // For example, cur = 4 scrolls to index 5.
    state.animateScrollToItem(cur + 1)
}
