/*
 * Handles key-down events on a channel row: outside move mode, page and media-seek keys page the
 * list, and in move mode every key is consumed, either shifting the channel within its category
 * group or leaving move mode.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class ChannelKeyHandler(
    private val moving: Boolean,
    private val curCat: GuideCat?,
    private val shown: List<Item>,
    private val chState: LazyListState,
    private val selId: String,
    private val selCh: MutableState<Item?>,
    private val pageTo: MutableIntState,
    private val ctx: Context,
    private val ch: Item,
    private val moveCh: MutableState<Item?>,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
        override fun invoke(ev: androidx.compose.ui.input.key.KeyEvent): Boolean {
            if (ev.type != KeyEventType.KeyDown) return false
            val isPageFwd = ev.key == Key.MediaFastForward || ev.key == Key.PageDown
            val isPageBack = ev.key == Key.MediaRewind || ev.key == Key.PageUp
            if (!moving && (isPageFwd || isPageBack)) {
                // The direction reaches page as 1 for forward and -1 for back.
                page(shown, chState, selId, selCh, pageTo, if (isPageFwd) 1 else -1)
                return true
            }
            if (moving) {
                when (ev.key) {
                    Key.DirectionUp, Key.DirectionDown -> {
                        // Without a current category group, the key is still consumed but nothing
                        // moves.
                        val g = curCat?.group ?: return true
                        // The list's current order is passed as a fresh id list, with -1 for up
                        // and 1 for down.
                        LiveEdit.moveChannel(ctx, g, ch.id, if (ev.key == Key.DirectionUp) -1 else 1, ArrayList(shown.map { it.id }))
                        return true
                    }
                    // Confirm or sideways keys end move mode by clearing moveCh.
                    Key.DirectionCenter, Key.Enter, Key.DirectionLeft, Key.DirectionRight -> { moveCh.value = null; return true }
                    else -> return true
                }
            }
            return false
        }
    }
