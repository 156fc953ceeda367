/*
 * Brings a tab's list back to its top, either instantly or animated.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollTabIntoView(states: List<LazyListState>, id: Int) {
    // getOrNull turns an unknown id into a no-op, whereas the animated variant indexes directly
    // and throws.
    states.getOrNull(id)?.scrollToItem(0)           // onglet → ligne 0
}

internal suspend fun animateTabIntoView(states: List<LazyListState>, id: Int) {
    states[id].animateScrollToItem(0)              // onglet → ligne 0
}
