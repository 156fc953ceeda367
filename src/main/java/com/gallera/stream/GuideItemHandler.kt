/*
 * Sends a picked item and the list it came from into one of two playback paths, chosen by the kind
 * byte fixed at construction. The handler owns none of the shared Compose states, the player or
 * the selection set; it only forwards them. Kind 0 first checks whether the pick is the item
 * already playing with no archive set, and in that case only clears shown. Every other case calls
 * switchTo or guidePick with the item and its list as the pool.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** Kind 0 switches playback to the picked item; any other kind hands it to guidePick. */
internal class GuideItemHandler(
    private val kind: Byte,
    private val context: Context,
    private val playReq: MutableState<PlayReq>,
    private val shown: MutableState<Boolean>,
    private val screenState4: MutableState<String?>,
    private val screenState5: MutableState<String?>,
    private val screenState6: MutableState<PlayError.Card?>,
    private val screenState8: MutableState<String?>,
    private val screenState9: MutableState<Boolean>,
    private val currentList: MutableState<List<Item>>,
    private val screenState12: MutableState<Boolean>,
    private val screenState13: MutableState<Boolean>,
    private val screenState14: MutableState<Boolean>,
    private val screenIntState7: MutableIntState,
    private val screenIntState15: MutableIntState,
    private val player: ExoPlayer,
    private val selectedSet: HashSet<String>,
) : (Item, List<Item>) -> Unit {
    override fun invoke(item: Item, items: List<Item>) {
        // The kind never changes for an instance, so one handler always takes the same branch, and
        // any value other than 0 takes the guidePick branch.
        when (kind.toInt()) {
            0 -> {
                val contextItem = item
                val pool = items
                // Picking the current item again with no archive would restart it, so this case
                // only hides the view. A pick with the same id but an archive set still goes to
                // switchTo.
                if (contextItem.id == playReq.value.itemId && playReq.value.archive == null) {
                    shown.value = false
                } else {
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
                        currentList,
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
                val pool = items
                // This branch has no same-item check, and playReq and shown come first here, not
                // at switchTo's positions.
                guidePick(
                    playReq,
                    shown,
                    selectedSet,
                    context,
                    player,
                    screenState4,
                    screenState5,
                    screenState6,
                    screenIntState7,
                    screenState8,
                    screenState9,
                    currentList,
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
