/*
 * Handles a tap on one item by choosing the list it should play within and then passing it to
 * switchTo along with the shared screen states. A repeat tap on the item already playing, with no
 * archive, only clears shown.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class ItemSelectHandler(
    private val allItems: List<Item>,
    private val playReq: MutableState<PlayReq>,
    private val shown: MutableState<Boolean>,
    private val currentList: MutableState<List<Item>>,
    private val selectedSet: HashSet<String>,
    private val context: Context,
    private val player: ExoPlayer,
    private val screenState4: MutableState<String?>,
    private val screenState5: MutableState<String?>,
    private val screenState6: MutableState<PlayError.Card?>,
    private val screenIntState7: MutableIntState,
    private val screenState8: MutableState<String?>,
    private val screenState9: MutableState<Boolean>,
    private val screenState11: MutableState<Boolean>,
    private val screenState12: MutableState<Boolean>,
    private val screenState13: MutableState<Boolean>,
    private val screenState14: MutableState<Boolean>,
    private val screenIntState15: MutableIntState,
) : (Item) -> Unit {
    override fun invoke(item: Item) {
        val id = item.id
        if (id == playReq.value.itemId && playReq.value.archive == null) shown.value = false
        else {
            val cur = currentList.value
            val inOpen = cur.any { it.id == id }
            // The open list is kept if it holds the item. Otherwise the pool is every item in
            // allItems with the same group, and if that is empty it falls back to the open list.
            // For example, picking a group-B item while an A list is open gives a pool of the B
            // items.
            val pool = if (inOpen) currentList.value
            else allItems.filter { it.group == item.group }.ifEmpty { currentList.value }
            // screenState11 fills the slot that GuideItemHandler fills with shown.
            switchTo(
                selectedSet, context, player, playReq, screenState4, screenState5, screenState6, screenIntState7,
                screenState8, screenState9, currentList, screenState11, screenState12, screenState13, screenState14,
                screenIntState15, item, pool
            )
        }
    }
}
