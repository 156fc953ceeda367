/*
 * Item builder for the weighted LazyColumn in PlayerGuideLambda12: it adds one row per guide entry
 * and gives each to GuideItemsIndexedContentAlt along with the time, item, catch-up info,
 * position, header and footer content and the shared states. It keeps no state of its own, and
 * each invocation reads entries.size afresh.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class PlayerGuideLambda16(
    private val entries: List<GuideEntry>,
    private val time: Long,
    private val item: Item,
    private val info: CatchupInfo,
    private val position: Int,
    private val focusRequester: FocusRequester,
    private val extras: List<Item>,
    private val selectedIndex: MutableIntState,
    private val headerContent: @Composable () -> Unit,
    private val context: Context,
    private val footerContent: @Composable () -> Unit,
    private val moreExtras: List<Item>,
    private val onSelect: (Item) -> Unit,
    private val offsetX: MutableLongState,
    private val index: MutableIntState,
    private val page: MutableIntState,
    private val expanded: MutableState<GuideEntry?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val count = entries.size
        val contentType = CastRowContentType(entries, 19.toByte())
        val GuideItemsIndexedContentAlt = GuideItemsIndexedContentAlt(
            entries, time,
            item, info, position, focusRequester, extras,
            selectedIndex, headerContent, context, footerContent,
            moreExtras, onSelect, offsetX, index, page, expanded
        )
        // With a null key, rows are tracked by index, so reordering entries moves remembered row
        // state to different entries.
        lazyListScope.items(count, null, contentType, GuideItemsIndexedContentAlt)
    }
}
