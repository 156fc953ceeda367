package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** Kind 0 switches playback to the picked item; any other kind hands it to guidePick. */
internal class SingleItemHandler(
    private val kind: Byte,
    private val context: Context,
    private val playReq: MutableState<Any?>,
    private val shown: MutableState<Boolean>,
    private val list: MutableState<List<Item>>,
    private val screenState4: MutableState<Any?>,
    private val screenState5: MutableState<Any?>,
    private val screenState6: MutableState<Any?>,
    private val screenState8: MutableState<Any?>,
    private val screenState9: MutableState<Any?>,
    private val screenState12: MutableState<Any?>,
    private val screenState13: MutableState<Any?>,
    private val screenState14: MutableState<Any?>,
    private val screenIntState7: MutableIntState,
    private val screenIntState15: MutableIntState,
    private val player: ExoPlayer,
    private val selectedSet: HashSet<Any?>,
) : (Item) -> Unit {
    override fun invoke(item: Item) {
        when (kind.toInt()) {
            0 -> {
                val contextItem = item
                // For kind 0, playReq must hold a PlayReq; otherwise the cast throws
                // ClassCastException.
                if (contextItem.id == (playReq.value as PlayReq).itemId && (playReq.value as PlayReq).archive == null) {
                    shown.value = false
                } else {
                    // The pool is the whole current list, not filtered by the item's group.
                    val pool = list.value
                    switchTo(
                        selectedSet,
                        context,
                        player,
                        playReq,
                        screenState4,
                        screenState5,
                        screenState6,
                        screenIntState7,
                        screenState8,
                        screenState9,
                        list,
                        shown,
                        screenState12,
                        screenState13,
                        screenState14,
                        screenIntState15,
                        contextItem,
                        pool
                    )
                }
            }
            else -> {
                val contextItem = item
                @Suppress("UNCHECKED_CAST")
                val pool = playReq.value as List<Item>
                guidePick(
                    shown,
                    list,
                    selectedSet,
                    context,
                    player,
                    screenState4,
                    screenState5,
                    screenState6,
                    screenIntState7,
                    screenState8,
                    screenState9,
                    playReq,
                    screenState12,
                    screenState13,
                    screenState14,
                    screenIntState15,
                    contextItem,
                    pool
                )
            }
        }
    }
}
