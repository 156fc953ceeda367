/*
 * Focus callback for one grid tile. On gaining focus it stores the item and index in shared state,
 * passes the item to onFocusItem, sets gridState to true and saves the index in CatMemory under
 * "title|category". Losing focus changes nothing.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class FocusHandler(
    private val item: Item,
    private val onFocusItem: (Item) -> Unit,
    private val index: Int,
    private val title: String,
    private val cur: Pair<String, List<Item>>,
    private val focusedItem: MutableState<Item?>,
    private val focusedIdx: MutableIntState,
    private val gridState: MutableState<Boolean>,
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        // hasFocus is also true when a child of the tile holds focus.
        if (focusState.hasFocus) {
            focusedItem.value = item
            onFocusItem(item)
            focusedIdx.intValue = index
            gridState.value = true
            // Remembers the focused position per title and category
            CatMemory.item["$title|${cur.first}"] = index
        }
    }
}
