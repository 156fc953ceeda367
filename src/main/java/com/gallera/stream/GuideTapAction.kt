package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Guide cell action; `kind` selects the branch: 0 opens the program column for the entry,
// 1 moves a channel within its category, anything else focuses the program list.
internal class GuideTapAction(
    private val kind: Int, private val entry: EpgEntry, private val ri: Int,
    private val col: MutableIntState, private val progE: MutableState<EpgEntry?>,
    private val progTarget: MutableIntState, private val ctx: Context,
    private val rows: List<Any?>, private val state: LazyListState,
    private val requester: FocusRequester, private val scope: CoroutineScope,
    private val catRow: CatRow, private val item: Item, private val channels: ArrayList<Item>,
) : () -> Unit {
    override fun invoke() { when (kind) {
        // Column is set before the entry and target, so column 3 opens with the tapped entry at
        // row ri.
        0 -> { col.intValue = 3; progE.value = entry; progTarget.intValue = ri }
        // ri is passed as the channel's new position within the category.
        1 -> LiveEdit.moveChannel(ctx, catRow.id, item.id, ri, ArrayList(channels.map { it.id }))
        else -> scope.launch { focusProgsLambda(rows, state, ri, requester) }
    } }
}
