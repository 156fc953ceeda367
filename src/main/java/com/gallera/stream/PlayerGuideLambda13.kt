/*
 * Fills a LazyListScope with one row per guide entry, each drawn by GuideItemsIndexedContent with
 * the three colour values and the shared states. An empty entries list adds no rows.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class PlayerGuideLambda13(
    private val entries: List<GuideEntry>,
    private val color1: Long,
    private val color2: Long,
    private val color3: Long,
    private val focusRequester: FocusRequester,
    private val selectedIndex: MutableIntState,
    private val extras: List<Item>,
    private val expanded: MutableState<GuideEntry?>,
    private val page: MutableIntState,
    private val index: MutableIntState
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val count = entries.size
        val contentType = CastRowContentType(entries, 20.toByte())
        val GuideItemsIndexedContent = GuideItemsIndexedContent(
            entries, color1, color2, color3, focusRequester,
            selectedIndex, extras, expanded, page, index
        )
        // The key argument is null, so rows are identified by position and an inserted entry
        // shifts which remembered state each row receives.
        lazyListScope.items(count, null, contentType, GuideItemsIndexedContent)
    }
}
