/*
 * Decides how D-pad presses on one search result tile, at index in a grid of cols columns, leave
 * the grid. Up from the top row moves focus elsewhere and consumes the key, Left in the first
 * column is consumed with no move, and everything else passes through.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Клавиши в первой строке и первом столбце сетки результатов поиска. */
internal class SearchKeyHandler(
    private val index: Int,
    private val cols: Int,
    private val multiPl: Boolean,
    private val showHist: Boolean,
    private val scope: CoroutineScope,
    private val plPillReq: FocusRequester,
    private val pillReq: FocusRequester,
    private val phoneReq: FocusRequester,
    private val barReq: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        val k = e.nativeKeyEvent
        // Key-up and repeat actions other than down return false, so only the press itself is
        // judged.
        if (k.action != android.view.KeyEvent.ACTION_DOWN) return false
        return when (
            Key(k.keyCode)
        ) {
            Key.DirectionUp -> {
                // With cols 4, indices 0 to 3 form the top row; the target order is playlist pill,
                // history pill, phone, then the bar only if phone focus throws.
                if (index < cols) {
                    if (multiPl) scope.launch {
                        awaitPillReady(
                            plPillReq,
                        )
                    } else if (showHist) scope.launch {
                        awaitPillReady(
                            pillReq,
                        )
                    } else if (runCatching { phoneReq.requestFocus() }.isFailure) focusBar(
                        scope,
                        barReq,
                    )
                    true
                } else false
            }
            // With cols 4, index 8 is consumed and index 9 is not.
            Key.DirectionLeft -> index % cols == 0
            else -> false
        }
    }
}
