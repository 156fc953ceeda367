/*
 * Closes the open panel and then, unless the content is live, switches playback to the captured
 * item within a chosen list. Every input, including isLive, is captured at construction, so an old
 * instance acts on the values it was built with.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import android.content.Context

internal class PanelCloseAndSwitch(
    private val isLive: Boolean,
    private val items: List<Item>,
    private val item: Item,
    private val panelOpen: MutableState<Panel>,
    private val panelItem: MutableState<Panel>,
    private val currentList: MutableState<List<Item>>,
    private val selectedSet: HashSet<String>,
    private val context: Context,
    private val player: ExoPlayer,
    private val playReq: MutableState<PlayReq>,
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
) : () -> Unit {
    override fun invoke() {
        // The panel closes in every case, before any switch and even when isLive is true.
        closePanel(panelOpen, panelItem)
        if (!isLive) {
            val cur = currentList.value
            val inOpen = cur.any { it.id == item.id }
            // The pool rule is the same as in ItemSelectHandler: the open list if it contains the
            // item, otherwise the same-group items from items, otherwise the open list when that
            // group is empty.
            val pool = if (inOpen) currentList.value
            else items.filter { it.group == item.group }.ifEmpty { currentList.value }
            switchTo(
                selectedSet, context, player, playReq, screenState4, screenState5, screenState6,
                screenIntState7, screenState8, screenState9, currentList, screenState11, screenState12, screenState13,
                screenState14, screenIntState15, item, pool
            )
        }
    }
}
