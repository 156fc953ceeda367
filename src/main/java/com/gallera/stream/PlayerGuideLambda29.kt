/*
 * Supplies the list content that PlayerGuideLambda21 remembers: one lazy item per channel in
 * items, keyed with selector 17 and drawn by GuideListItemsIndexedDefault3. It captures the index,
 * query, flags and click handler. It also captures the day, channel, column, detail, time, filter,
 * row and visibility state holders and passes all of them into each row, so every row shares one
 * set of state.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import coil.util.ContinuationCallback

class PlayerGuideLambda29(
    val items: List<Item>,
    val index: Int,
    val focusRequester: FocusRequester,
    val context: Context,
    val entries: List<EpgEntry>,
    val query: String,
    val isLive: Boolean,
    val showHeader: Boolean,
    val isFavorite: Boolean,
    val onClick: () -> Unit,
    val dayState: MutableState<Int>,
    val channelState: MutableState<Int>,
    val columnIndex: ParcelableSnapshotMutableIntState,
    val detailState: MutableState<Boolean>,
    val timeState: MutableState<Long>,
    val filterState: MutableState<Boolean>,
    val rowOffset: ParcelableSnapshotMutableIntState,
    val rowIndex: ParcelableSnapshotMutableIntState,
    val visibleState: MutableState<Boolean>,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(content: LazyListIntervalContent) {
        val s0 = KeyCheckLambda0(17)
        // An empty items list gives a count of 0, so no rows are emitted.
        val s1 = items.size
        val s2 = ContinuationCallback(s0, items, 17)
        val s3 = CastRowItemsDefault3(items, 17)
        // items is passed twice, first as the row source and again among the row's arguments.
        val s4 = GuideListItemsIndexedDefault3(
            items,
            index,
            focusRequester,
            items,
            context,
            entries,
            query,
            isLive,
            showHeader,
            isFavorite,
            onClick,
            dayState,
            channelState,
            columnIndex,
            detailState,
            timeState,
            filterState,
            rowOffset,
            rowIndex,
            visibleState,
        )
        // The arguments go in the order count, key provider, content type and tracked row content.
        content.items(s1, s2, s3, ComposableLambdaImpl(2039820996, true, s4))
    }
}
