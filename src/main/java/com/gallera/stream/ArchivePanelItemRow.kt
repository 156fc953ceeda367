/*
 * Renders one channel entry of the archive panel's lazy list and marks it current when its id
 * equals ch's id. The current row carries both chSel and focus, so either requester reaches it,
 * while other rows get only the key handler. Click and focus actions are remembered per item and
 * are given selCh and autoDone.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp

/**
 * Channel row of the archive panel. The row of the selected channel gets the
 * channel and panel focus requesters; key events go through the preview-key handler.
 */
class ArchivePanelItemRow(
    private val items: List<Item>,
    private val ch: Item?,
    private val chSel: FocusRequester,
    private val focus: FocusRequester,
    private val onClose: () -> Unit,
    private val daySel: FocusRequester,
    private val selCh: MutableState<Item?>,
    private val autoDone: MutableState<Any?>,
    private val current: Item,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val it = items[index]
        // When ch is null the right side is null, so no item with a non-null id is current.
        val isSel = it.id == ch?.id
        val mod = Modifier.let { base ->
            if (isSel) base.focusRequester(chSel).focusRequester(focus) else base
        }.onPreviewKeyEvent(
            remember(onClose, scope) { TrackKeyHandler(onClose, scope, daySel, 1) },
        )
        Mem.ArchiveRow(
            height = 64.dp,
            cur = isSel,
            modifier = mod,
            onClick = remember(it) { ItemSelectAction(it, selCh, autoDone, 2) },
            onFocus = remember(it) { ItemFocusAction(it, selCh, autoDone, 4) },
        ) {
            ArchiveRowContent(it, current)
        }
    }
}
