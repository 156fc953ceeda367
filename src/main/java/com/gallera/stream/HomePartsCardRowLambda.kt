/*
 * Wraps CardRow in a private composable that passes the title, items, row index, click and enter
 * callbacks, list state and four focus requesters through unchanged and in order.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

@Composable private fun HomePartsCardRowLambda(
    title: String, items: List<*>, rowIndex: Int, onClick: (Any?) -> Unit, onEnter: () -> Unit, listState: LazyListState,
    focusRequester: FocusRequester, upRequester: FocusRequester, downRequester: FocusRequester, startRequester: FocusRequester,
) {
    com.gallera.stream.CardRow(title, items, rowIndex, onClick, onEnter, listState, focusRequester, upRequester, downRequester, startRequester)}
