/*
 * Renders one row of the guide's channel list for a given index, turning shared guide state into
 * per-row flags, numbering and key handling. The class is built once with the channel lists and
 * the selection, move, menu and focus state holders. Each call to invoke reads those holders,
 * chains a modifier with optional focus, a border, preview key handling, menu keys and tick/row
 * key actions, and then hands the result to GuideChanRow. Handlers are remembered against the
 * values they capture, so they are rebuilt only when those inputs change.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class GuideChannelItem(private val focus: FocusRequester, private val onPickIn: (Item, List<Item>) -> Unit, private val nowSec: MutableLongState, private val items: List<Item>, private val moveCh: MutableState<Item?>, private val col: MutableIntState, private val shown: List<Item>, private val chState: LazyListState, private val curCat: GuideCat, private val ctx: Context, private val chMenu: MutableState<Item?>, private val curId: String?, private val rows: List<Any?>, private val focusTick: MutableIntState, private val overlay: Boolean, private val onClose: () -> Unit, private val rowH: Dp, private val selId: String?, private val onPick: (Item) -> Unit, private val pageTo: MutableIntState, private val selCh: MutableState<Item?>) {
    // One row of the guide's channel column; a channel being moved gets an accent border
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items; every flag and action below is derived from this one
        // channel.
        val c = items[index]
        val cId = c.id
        val isMoving = cId == moveCh.value?.id
        // The displayed number is 1-based and comes from the row's position, so index 0 shows 1,
        // and reordering items renumbers the rows.
        val number = index + 1
        val isCur = cId == curId
        // Reading nowSec here subscribes the row to the clock state, so each change to it
        // recomposes the row.
        val curSec = nowSec.value
        val curSelId = selId
        val isSel = cId == curSelId
        // The focus requester is attached only when this channel's id equals selId, so requests
        // through it land on the selected row; with no match, no row carries it.
        Modifier.let { mod ->
            if (isSel) mod.focusRequester(focus) else mod
        }.then(if (isMoving) Modifier.border(2.dp, Color(Look.getAccent1().toULong()), RoundedCornerShape(12.dp)) else Modifier).onPreviewKeyEvent(remember(isMoving, shown, curSelId, chState, curCat, ctx, c) { ChannelKeyHandler(isMoving, curCat, shown, chState, curSelId ?: "", selCh, pageTo, ctx, c, moveCh) }).menuKeys(remember(c) { ChannelMenuAction(c, chMenu, 0) }, remember(c) { ChannelMenuAction(c, chMenu, 1) }).let { mod ->
            val tickAction = remember { FocusTickAction(col, focusTick, 2) }
            // This is rebuilt whenever rows, overlay or onClose change, so closing and row
            // navigation always use the current values.
            val rowsAction = remember(rows, overlay, onClose) { ChannelRowsAction(rows, overlay, onClose, col, focusTick) }
            mod.then(keys(tickAction, rowsAction))
        }.also { mod ->
            val hubLive: () -> Unit = remember(c) { HubLiveAction(c, col, selCh, 7) }
            // The pick callback passes the shown list as it was at this composition together with
            // the channel.
            val pickAction: () -> Unit = remember(onPickIn, shown, onPick, c) { { onPickIn(c, shown) } }
            GuideChanRow(c, number, isCur, curSec, mod, hubLive, rowH, pickAction)
        }
    }
}
