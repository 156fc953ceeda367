/*
 * Jumps the given tab's list to its first item, and an out-of-range index throws.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollTabToTop(states: List<LazyListState>, tab: Int) { states[tab].scrollToItem(0) }
