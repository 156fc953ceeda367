/*
 * Wraps a composable call in a plain object: each secondary constructor captures its arguments in
 * a lambda that calls ChannelHistoryPanel or CategoryLine, and invoke renders it later.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * The private primary constructor means content can only come from the two argument sets below.
 */
class PlayerHistoryExternalLambda1 private constructor(private val content: @Composable () -> Unit) {
// ChannelHistoryPanel
constructor(
 catRows: List<CatRow>,
 firstFocus: FocusRequester,
 channel: Item?,
 onChannelClick: (Item) -> Unit,
 onSelect: (Long) -> Unit,
 continueEnabled: Boolean,
 categoryFocusRequester: (Int) -> FocusRequester,
 onCategoryRegister: () -> Unit,
 onLoadMore: () -> Unit,
 onNeedsCategoryRefresh: (Item) -> Unit
) : this({
 ChannelHistoryPanel(catRows, firstFocus, channel, onChannelClick, onSelect, continueEnabled, categoryFocusRequester, onCategoryRegister, onLoadMore, onNeedsCategoryRefresh)
})

// CategoryLine
constructor(
 row: CatRow,
 kind: Kind,
 modifier: Modifier,
 selected: Boolean,
 label: String,
 onClick: () -> Unit,
 onLongClick: () -> Unit,
 onFocusChanged: (Boolean) -> Unit,
 onMoveUp: () -> Unit,
 onMoveDown: () -> Unit
) : this({
 CategoryLine(row, kind, modifier, selected, label, onClick, onLongClick, onFocusChanged, onMoveUp, onMoveDown)
})

@Composable
operator fun invoke() {
// Runs the captured lambda in the caller's composition, so invoke must be called from composable
// code.
content()
}
}
