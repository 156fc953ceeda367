/*
 * Renders one entry of the guide's day-by-day programme list: a header for a day row without an
 * entry, or a programme row otherwise. For a programme row it works out whether catchup playback
 * is possible and whether a reminder exists. It then attaches focus and key actions and passes
 * remembered progress and archive callbacks to GuideProgRow. The state holders col, focusTick,
 * progE and progTarget are handed to those actions, which can write them for the rest of the guide
 * to read.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

internal class GuideProgramItem(private val items: List<GuideDayRow>, private val c: Item?, private val progReq: FocusRequester, private val nowSec: MutableLongState, private val days: List<Any?>, private val todayKey: Long, private val progRow: Int, private val col: MutableIntState, private val progTarget: MutableIntState, private val focusTick: MutableIntState, private val onArchive: (Item, EpgEntry) -> Unit, private val cu: CatchupInfo?, private val progE: MutableState<EpgEntry?>, private val ctx: Context, private val onPickIn: (Item, List<Item>) -> Unit, private val shown: List<Item>, private val onPick: (Item) -> Unit) {
    // A day row is either a day header (no entry) or a programme row
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val day = items[index]
        val e = day.e
        // A null entry marks a day header, which returns here without focus, key handling or
        // callbacks.
        if (e == null) {
            GuideDayHeader(day.day, todayKey)
            return
        }
        val curSec = nowSec.value
        // This is false unless both the channel and the catchup info exist and
        // CatchupLogic.canPlay accepts the programme's start and end at the current time; the ==
        // true check turns a null from a missing piece into false.
        val cCanArchive = c?.let { cChan ->
            cu?.let { archInfo ->
                CatchupLogic.canPlay(archInfo, e.start, e.end, nowSec.value)
            }
        } == true
        // Whether a reminder is set for this channel at this programme's start
        val isRem = c?.let { cChan ->
            Reminders.list.any { it.chId == cChan.id && it.start == e.start }
        } == true
        Modifier.let { mod ->
            val cond = index == progRow
            // Only the row at progRow takes progReq, so focus requests through it land on that
            // programme.
            if (cond) mod.focusRequester(progReq) else mod
        }.let { mod ->
            val tickAction = remember { FocusTickAction(col, focusTick, 3) }
            val daysAction = remember(days) { HubLiveAction(days, col, focusTick, 8) }
            mod.then(keys(tickAction, daysAction))
        }.also { mod ->
            val progress: () -> Unit = remember(e, progTarget, index) { ProgramProgressAction(e, index, col, progE, progTarget) }
            val archive: () -> Unit = remember(c, e, cu, onArchive, ctx, onPickIn, shown, onPick) { ProgramArchiveAction(c, e, cu, onArchive, ctx, onPickIn, shown, onPick) }
            GuideProgRow(e, curSec, cCanArchive, isRem, mod, progress, archive)
        }
    }
}
