/*
 * Builds the full-height scrolling guide column used by PlayerGuideLambda10's BoxWithConstraints
 * content. The column is exactly as tall as the box's maxHeight and its rows come from a
 * PlayerGuideLambda24 cached with remember. Title, subtitle, guideCat, spacing and the callbacks
 * travel down to those rows, and the mutable states for selected, focused, index, expanded, page,
 * count and offsetX are the same objects held by the caller.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class PlayerGuideLambda15(
    private val boxScope: BoxWithConstraintsScope,
    private val lazyState: LazyListState,
    private val entries: List<GuideEntry>,
    private val title: String,
    private val subtitle: String,
    private val focusRequester: FocusRequester,
    private val guideCat: GuideCat,
    private val context: Context,
    private val extras: List<Item>,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val spacing: Dp,
    private val headerContent: @Composable () -> Unit,
    private val onSelect: (Item) -> Unit,
    private val selected: MutableState<Item?>,
    private val offsetX: MutableLongState,
    private val focused: MutableState<Item?>,
    private val index: MutableIntState,
    private val expanded: MutableState<GuideEntry?>,
    private val page: MutableIntState,
    private val count: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Fixing the height to maxHeight gives the LazyColumn a bounded height rather than one
        // taken from its content.
        val modifier = Modifier.height(boxScope.maxHeight)
        val contentPadding = PaddingValues(horizontal = 8.dp)
        // Only the values that shape the rows are keys; the state holders are left out, so a
        // rebuild happens only when a keyed value differs.
        val PlayerGuideLambda24 = remember(
            entries, title, subtitle, focusRequester, lazyState,
            guideCat, context, extras, enabled, onClick,
            spacing, headerContent, onSelect
        ) {
            com.gallera.stream.PlayerGuideLambda24(
                entries, title, subtitle, focusRequester, lazyState,
                guideCat, context, extras, enabled, onClick,
                spacing, headerContent, onSelect, selected,
                offsetX, focused, index, expanded, page, count
            )
        }
        // The lazyState scrolling this column is also handed to PlayerGuideLambda24, so its rows
        // receive the same state object.
        LazyColumn(modifier, lazyState, contentPadding, content = PlayerGuideLambda24)
    }
}
