/*
 * Fills a lazy list with one item for each element of items, using key and content-type helpers
 * built from that list and drawing each row with GuideItemsIndexedDefault3. The labels, category,
 * width, callbacks and shared state holders are captured here and handed unchanged to every row.
 * As a result, all rows read and write the same expandedState, selectedState, scrollOffset and
 * index states. The list itself is passed to the row content twice.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import coil.util.ContinuationCallback

class PlayerGuideLambda24(
    val items: List<Item>,
    val title: String,
    val subtitle: String,
    val focusRequester: FocusRequester,
    val listState: LazyListState,
    val category: GuideCat?,
    val context: Context,
    val entries: List<EpgEntry>,
    val isLive: Boolean,
    val onClick: () -> Unit,
    val width: Float,
    val itemContent: (Item, Boolean) -> Unit,
    val onItemClick: (Item) -> Unit,
    val expandedState: MutableState<Item?>,
    val scrollOffset: ParcelableSnapshotMutableLongState,
    val selectedState: MutableState<Item?>,
    val hoverIndex: ParcelableSnapshotMutableIntState,
    val focusState: MutableState<Boolean>,
    val pageIndex: ParcelableSnapshotMutableIntState,
    val sizeState: ParcelableSnapshotMutableIntState,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(content: LazyListIntervalContent) {
        val keyFn = KeyCheckLambda0(16)
        // The size is read when this runs, so a change to the list appears only after this content
        // is invoked again.
        val listItemsCount = items.size
        // KeyCheckLambda0 and items are combined into the key provider, and CastRowItemsDefault3
        // gets the same list. Both use 18 as their selector, while PlayerGuideLambda29 passes 17.
        val keyProvider = ContinuationCallback(keyFn, items, 18)
        val modifierListItemsIndexed = CastRowItemsDefault3(items, 18)
        val modifierListItems = GuideItemsIndexedDefault3(
            items,
            title,
            subtitle,
            focusRequester,
            items,
            listState,
            category,
            context,
            entries,
            isLive,
            onClick,
            width,
            itemContent,
            onItemClick,
            expandedState,
            scrollOffset,
            selectedState,
            hoverIndex,
            focusState,
            pageIndex,
            sizeState,
        )
        // The arguments are given in the order count, key provider, content-type provider and row
        // content, with the row content wrapped in a tracked ComposableLambdaImpl under a fixed
        // key.
        content.items(
            listItemsCount,
            keyProvider,
            modifierListItemsIndexed,
            ComposableLambdaImpl(2039820996, true, modifierListItems),
        )
    }
}
