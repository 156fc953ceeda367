/*
 * Renders one entry of the items list as a poster card, attaching key, focus-change and click
 * handlers built from the shared current index, browse state and the shown and open flags passed
 * in at construction. Each handler is remembered, so recomposition reuses it until its keys
 * change.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp

class CinemaItemContent(
    val items: List<Item>,
    val cur: MutableIntState,
    val state: BrowseState,
    val posterReq: FocusRequester,
    val baseW: Dp,
    val shown: MutableState<Boolean>,
    val open: MutableState<Boolean>,
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        val itemKey = remember(item) {
            PSeekBar5Lambda(item, shown, open)
        }
        val modifier = Modifier.onPreviewKeyEvent(itemKey)
        // Keyed on cur, index and state only, so a change to open alone keeps the earlier handler.
        val focusKey = remember(cur, index, state) {
            FocusChangeLambda(index, state, cur, open)
        }
        // Only the current poster carries the row's focus requester.
        val modifier2 = modifier.onFocusChanged(focusKey).then(
            if (index == cur.intValue) Modifier.focusRequester(posterReq) else Modifier,
        )
        val clickKey = remember(item) {
            LiveTabOpenLambda(item, shown, open)
        }
        RowPosterCard(item, baseW, modifier2, 0, 1.5f, false, clickKey)
    }
}
