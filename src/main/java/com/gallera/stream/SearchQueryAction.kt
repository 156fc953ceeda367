/*
 * Applies a tapped history entry: it becomes the query text, is saved to the tab's history, and
 * focus then moves to the phone requester.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester

/** Тап по истории поиска: подставить запрос и вернуть фокус на телефон. */
internal class SearchQueryAction(
    private val text: String,
    private val queryState: MutableState<String>,
    private val ctx: Context,
    private val tab: Int,
    private val hist: SnapshotStateList<String>,
    private val phoneReq: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        queryState.value = text
        saveQuery(ctx, tab, hist, text)
        // A requester that cannot take focus throws here, and the throw is dropped so the tap
        // still succeeds.
        runCatching { phoneReq.requestFocus() }
    }
}
