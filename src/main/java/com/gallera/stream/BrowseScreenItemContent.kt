/*
 * Renders one cell of a browse grid, choosing the card type from the item's kind and the
 * orientation flag. Every card writes its index into the shared BrowseState when it or a child
 * gains focus. Only the cell whose index equals restoreIdx carries the restore FocusRequester, so
 * a single requestFocus on that requester lands on the saved cell.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class BrowseScreenItemContent(private val items: List<Item>, private val state: BrowseState, private val restoreFocus: FocusRequester, private val onOpen: (Item) -> Unit, private val cardW: Dp, private val land: Boolean, private val ncols: Int, private val restoreIdx: MutableIntState) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, idx: Int) {
        val it = items[idx]
        val focusItem =
                Modifier.onFocusChanged { focus -> if (focus.hasFocus) state.focused = idx }
                        .then(
                                if (idx == restoreIdx.intValue) Modifier.focusRequester(restoreFocus)
                                else Modifier
                        )
        when (it.kind) {
            Kind.LIVE -> {
                // The poster height is derived from the width: a 120 dp card gets 120 × 1.5 − 42 =
                // 138 dp.
                PosterCard(
                        it,
                        { onOpen(it) },
                        Modifier.width(cardW).then(focusItem),
                        cardW * 1.5f - 42.dp
                )
            }
            else ->
                    if (land) {
                        LandscapeCard(
                                it,
                                Modifier.width(cardW).then(focusItem)
                        ) { onOpen(it) }
                    } else {
                        // Cards in the right half of the row open their details on the other side.
                        val side = if (idx % ncols >= ncols / 2) 2 else 1
                        // With ncols = 5, ncols / 2 is 2, so columns 2, 3 and 4 get side 2 and
                        // columns 0 and 1 get side 1; the middle column counts as right.
                        RowPosterCard(
                                it,
                                cardW,
                                focusItem,
                                side
                        ) { onOpen(it) }
                    }
        }
    }
}
