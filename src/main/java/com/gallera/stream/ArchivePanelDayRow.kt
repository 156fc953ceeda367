/*
 * Renders one day entry of the archive panel's lazy day list. The string at index is the row's
 * day, and the row counts as current when it equals day. Only that row carries daySel, so a focus
 * request through it lands on the selected day. The key handler, click action and focus action are
 * built inside remember, so recomposition reuses them until one of their keys changes.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Day row of the archive panel. The row of the selected day gets the day focus
 * requester; key events and focus move towards the programme list.
 */
class ArchivePanelDayRow(
    private val items: List<String>,
    private val day: String,
    private val daySel: FocusRequester,
    private val scope: CoroutineScope,
    private val dayProgs: List<EpgEntry>,
    private val progState: LazyListState,
    private val progTarget: Int,
    private val selDay: MutableState<String>,
    private val chSel: FocusRequester,
    private val progFirst: FocusRequester,
    private val today: String,
    private val yesterday: String,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val d = items[index]
        val isSel = d == day
        // The requester is attached before onPreviewKeyEvent. Rows that are not current get only
        // the key handler.
        val mod = Modifier.let { base ->
            if (isSel) base.focusRequester(daySel) else base
        }.onPreviewKeyEvent(
            remember(this.scope, scope, dayProgs, progState, progTarget) {
                // Here scope is the LazyItemScope parameter and this.scope is the class's
                // CoroutineScope. chSel and progFirst are not remember keys.
                ProgressKeyHandler(scope, chSel, this.scope, dayProgs, progState, progTarget, progFirst)
            },
        )
        Mem.ArchiveRow(
            height = 44.dp,
            cur = isSel,
            modifier = mod,
            onClick = remember(selDay, d) { DaySelectAction(d, selDay, 3) },
            onFocus = remember(this.scope, dayProgs, progState, progTarget) {
                ProgressFocusAction(2, progTarget, this.scope, dayProgs, progState, progFirst)
            },
        ) {
            ArchiveDayRowContent(d, today, yesterday, isSel)
        }
    }
}
