/*
 * Builds one focusable poster cell of a lazy grid from its position in items. The cell's modifier
 * chains a key handler and a focus handler, each remembered for its own set of inputs. It then
 * adds at most one focus requester: restoreReq on the restore index, or firstPreview on index 0.
 * The chosen side and an open action go to RowPosterCard along with that modifier.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

class CategoriesScreenListItem(val items: List<Item>, val posterW: Dp, val cols: Int, val scope: CoroutineScope, val catState: LazyListState, val firstFocus: FocusRequester, val onFocusItem: (Int) -> Unit, val focusedIdx: MutableIntState, val title: String, val cur: Pair<String, String>, val restoreIdx: Int?, val restoreReq: FocusRequester, val firstPreview: FocusRequester, val onOpen: (Item) -> Unit, val grid: MutableState<Boolean>, val sel: MutableIntState, val focusedItem: MutableState<Item?>) {
    /**
     * Reads items[i], so i must be a valid index, and both handlers receive the same i.
     */
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, i: Int) {
        val it = items[i]
        val onKey = remember(i, cols, scope, catState, firstFocus) { CategoriesListKeyHandler(i, cols, scope, grid, catState, sel, firstFocus) }
        val modifier = Modifier
            .onPreviewKeyEvent(onKey)
            .onFocusChanged(remember(i, it, onFocusItem, focusedIdx, title, cur) { CategoriesListFocusHandler(it, onFocusItem, i, title, cur, focusedItem, focusedIdx, grid) })
            .then((restoreIdx?.takeIf { idx ->
                i == idx && i != 0
            }
                ?.let<Int, Modifier> { Modifier.focusRequester(restoreReq) } ?: Modifier))
            .then((i.takeIf { idx ->
                idx == 0
            }
                ?.let { Modifier.focusRequester(firstPreview) } ?: Modifier))
        // Items in the right half of a row get side 2, the rest side 1
        RowPosterCard(it, posterW, modifier, if (i % cols >= cols / 2) 2 else 1, focused = false, onClick = remember(title, onOpen, it) { VodBrowseScreenOpenAction(title, onOpen, it) })
    }
}
