/*
 * Renders one cell of the search results grid as a TV poster and ties it to focus and input state
 * shared with the rest of the screen. The poster's FocusRequester is stored by index in the shared
 * posterReqs map, so other code can move focus to a poster by its index. Key events go to a
 * SearchKeyHandler, focus changes go to an EpisodesPanelFocusHandler, and the poster's action goes
 * to a SearchSubmitAction.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

internal class VodSearchItemContent(
    private val items: List<Item>,
    private val posterW: Dp,
    private val cols: Int,
    private val multiPl: Boolean,
    private val scope: CoroutineScope,
    private val showHist: Boolean,
    private val key: String,
    private val ctx: Context,
    private val tab: Int,
    private val onOpen: (Item) -> Unit,
    private val posterReqs: HashMap<Int, FocusRequester>,
    private val plPillReq: FocusRequester,
    private val pillReq: FocusRequester,
    private val phoneReq: FocusRequester,
    private val barReq: FocusRequester,
    private val focusedItem: MutableState<Item?>,
    private val focusedIdx: MutableIntState,
    private val query: MutableState<String>,
    private val hist: SnapshotStateList<String>
) {
    // Content of one cell of the search results grid
    @Composable
    operator fun invoke(gridScope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // getOrPut stores a new requester on first use, so recomposing the same index keeps the
        // same requester.
        val req = posterReqs.getOrPut(index) { FocusRequester() }
        // The handler is rebuilt only when one of these keys changes; the four requesters passed
        // in are kept from the first build.
        val keyHandler = remember(index, cols, multiPl, scope, showHist) {
            SearchKeyHandler(
                index = index, cols = cols, multiPl = multiPl, showHist = showHist, scope = scope,
                plPillReq = plPillReq, pillReq = pillReq, phoneReq = phoneReq, barReq = barReq
            )
        }
        val focusHandler = remember(index, item, key) {
            EpisodesPanelFocusHandler(index, item, key, focusedItem, focusedIdx)
        }
        // The query and hist state holders are passed by reference and are not keys, so later
        // edits to them do not rebuild this action.
        val openAction = remember(ctx, tab, onOpen, item) {
            SearchSubmitAction(onOpen, item, query, ctx, tab, hist)
        }
        TvPoster(
            item,
            f = posterW,
            modifier = Modifier.focusRequester(req).onPreviewKeyEvent(keyHandler)
                .onFocusChanged(focusHandler),
            z = true,
            function = openAction
        )
    }
}
