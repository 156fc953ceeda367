/*
 * Holds its playReq, shown and list states as star-projected MutableState fields and casts them at
 * each use, so the two branches can read them in different roles. Kind 0 treats them as request,
 * visibility and list. It either clears shown for a repeat pick of the live item or calls switchTo
 * with list's value as the pool. Every other kind passes them to guidePick in rotated positions.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** Kind 0 switches playback to the picked item; any other kind hands it to guidePick. */
@Suppress("UNCHECKED_CAST")
internal class SingleItemHandler(
    private val kind: Byte,
    private val context: Context,
    private val playReq: MutableState<*>,
    private val shown: MutableState<*>,
    private val list: MutableState<*>,
    private val screenState4: MutableState<String?>,
    private val screenState5: MutableState<String?>,
    private val screenState6: MutableState<PlayError.Card?>,
    private val screenState8: MutableState<String?>,
    private val screenState9: MutableState<Boolean>,
    private val screenState12: MutableState<Boolean>,
    private val screenState13: MutableState<Boolean>,
    private val screenState14: MutableState<Boolean>,
    private val screenIntState7: MutableIntState,
    private val screenIntState15: MutableIntState,
    private val player: ExoPlayer,
    private val selectedSet: HashSet<String>,
) : (Item) -> Unit {
    override fun invoke(item: Item) {
        when (kind.toInt()) {
            0 -> {
                val contextItem = item
                // playReq.value is cast to PlayReq here, so a state holding another type throws
                // ClassCastException.
                if (contextItem.id == (playReq.value as PlayReq).itemId && (playReq.value as PlayReq).archive == null) {
                    (shown as MutableState<Boolean>).value = false
                } else {
                    // Unlike ItemSelectHandler, this pool is always the whole list in list, with
                    // no group filtering.
                    val pool = list.value as List<Item>
                    // The casts on the state objects are unchecked. Only the MutableState class is
                    // verified at run time, so a wrong value type fails later, where the value is
                    // read.
                    switchTo(
                        selectedSet,
                        context,
                        player,
                        playReq as MutableState<PlayReq>,
                        screenState4,
                        screenState5,
                        screenState6,
                        screenIntState7,
                        screenState8,
                        screenState9,
                        list as MutableState<List<Item>>,
                        shown as MutableState<Boolean>,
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
                // In this branch the playReq field supplies the pool and is passed where guidePick
                // takes its list state, while shown and list fill the first two positions. The
                // cast to List throws ClassCastException if the value is not a List.
                @Suppress("UNCHECKED_CAST")
                val pool = playReq.value as List<Item>
                guidePick(
                    shown as MutableState<PlayReq>,
                    list as MutableState<Boolean>,
                    selectedSet,
                    context,
                    player,
                    screenState4,
                    screenState5,
                    screenState6,
                    screenIntState7,
                    screenState8,
                    screenState9,
                    playReq as MutableState<List<Item>>,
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
