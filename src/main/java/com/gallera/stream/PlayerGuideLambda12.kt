/*
 * Lays out one weighted column of guide entries inside a Row, with the column's rows supplied by a
 * PlayerGuideLambda16. The item-building lambda is remembered against the list and callback
 * arguments, so it is rebuilt only when one of them changes, while the shared mutable states flow
 * down to each row.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

class PlayerGuideLambda12(
    private val rowScope: RowScope,
    private val lazyState: LazyListState,
    private val entries: List<GuideEntry>,
    private val time: Long,
    private val item: Item,
    private val info: CatchupInfo,
    private val position: Int,
    private val extras: List<Item>,
    private val selectedIndex: MutableIntState,
    private val headerContent: @Composable () -> Unit,
    private val context: Context,
    private val footerContent: @Composable () -> Unit,
    private val moreExtras: List<Item>,
    private val onSelect: (Item) -> Unit,
    private val focusRequester: FocusRequester,
    private val offsetX: MutableLongState,
    private val index: MutableIntState,
    private val page: MutableIntState,
    private val expanded: MutableState<GuideEntry?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Weight 1 with fill true makes the column take all width left after the row's unweighted
        // children; weight needs the RowScope receiver, hence the with block.
        val modifier = with(rowScope) { Modifier.weight(1.0f, true) }
        val contentPadding = PaddingValues(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
        // focusRequester, offsetX, index, page and expanded are not keys, so passing new holders
        // for those alone keeps the cached lambda built with the earlier ones.
        val PlayerGuideLambda16 = remember(
            entries, time, item, info, position,
            extras, selectedIndex, headerContent, context, footerContent,
            moreExtras, onSelect
        ) {
            com.gallera.stream.PlayerGuideLambda16(
                entries, time, item, info, position,
                focusRequester, extras, selectedIndex, headerContent, context,
                footerContent, moreExtras, onSelect, offsetX,
                index, page, expanded
            )
        }
        // Scrolling is driven by the shared lazyState, so the caller holds the same scroll
        // position object.
        LazyColumn(modifier, lazyState, contentPadding, content = PlayerGuideLambda16)
    }
}
