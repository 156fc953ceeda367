/*
 * Suspends while the lazy layout state behind target scrolls to the item at index dayOffset.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.layout.LazyLayoutSemanticsModifierNode

class LeagueScrollToItem(private val target: LazyLayoutSemanticsModifierNode, private val dayOffset: Int) {
	suspend operator fun invoke() {
		target.state.scrollToItem(dayOffset)
	}
}
