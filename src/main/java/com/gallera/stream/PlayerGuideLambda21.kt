/*
 * Draws a full-size vertical lazy list with 10 dp horizontal and 8 dp vertical padding and 3 dp
 * between items, scrolled by the given LazyListState. The row content is a PlayerGuideLambda29
 * kept in the composer's remembered slot. It is built again only when one of the compared inputs
 * changed or nothing is stored yet. The state holders and focusRequester go into that content
 * without being compared, while the scroll state goes straight to LazyColumn.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleKt

class PlayerGuideLambda21(
    val state: LazyListState,
    val items: List<Item>,
    val index: Int,
    val context: Context,
    val entries: List<EpgEntry>,
    val query: String,
    val isLive: Boolean,
    val showHeader: Boolean,
    val isFavorite: Boolean,
    val onClick: () -> Unit,
    val focusRequester: FocusRequester,
    val dayState: MutableState<Int>,
    val channelState: MutableState<Int>,
    val columnIndex: ParcelableSnapshotMutableIntState,
    val detailState: MutableState<Boolean>,
    val timeState: MutableState<Long>,
    val filterState: MutableState<Boolean>,
    val rowOffset: ParcelableSnapshotMutableIntState,
    val rowIndex: ParcelableSnapshotMutableIntState,
    val visibleState: MutableState<Boolean>,
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // The first argument is true unless the two low bits of changed equal exactly 2, and only
        // bit 0 is passed as the second. When shouldExecute returns false, the else branch skips
        // the whole group.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val modifier = Modifier
                .fillMaxSize()
            val contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp)
            val verticalArrangement = Arrangement.SpacedAligned(3.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
            // The list content is rebuilt only when one of its inputs changed.
            val invalid = composer.changedInstance(items) or
                composer.changed(index) or
                composer.changedInstance(context) or
                composer.changedInstance(entries) or
                composer.changed(query) or
                composer.changed(isLive) or
                composer.changed(showHeader) or
                composer.changed(isFavorite) or
                composer.changed(onClick)
            var rememberedContent = composer.rememberedValue()
            // Composer.Empty marks a slot that was never written, so the first composition always
            // builds the lambda.
            if (invalid || rememberedContent == Composer.Empty) {
                val lambda = PlayerGuideLambda29(
                    items,
                    index,
                    focusRequester,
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
                // Storing the lambda keeps it for later compositions, and assigning
                // rememberedContent lets this pass use it at once.
                composer.updateRememberedValue(lambda)
                rememberedContent = lambda
            }
            // The slot is read back untyped; this slot is only ever given PlayerGuideLambda29
            // instances, which implement the list-content function type.
            @Suppress("UNCHECKED_CAST")
            val modifierListItems = rememberedContent as Function1<LazyListIntervalContent, Unit>
            // The scroll position lives in the caller's state, which is passed here rather than
            // captured by the remembered content, so rebuilding the content does not reset it.
            BundleKt.LazyColumn(
                modifier,
                state,
                contentPadding,
                verticalArrangement,
                null,
                null,
                false,
                null,
                modifierListItems,
                composer,
                24966,
                488,
            )
        } else {
            // Skipping leaves the list emitted by the last executed pass in place.
            composer.skipToGroupEnd()
        }
    }
}
