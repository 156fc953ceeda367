/*
 * Arrow-key handler for the search view. A key-down Up sends focus to the bar through focusBar,
 * and a key-down Down picks one focus target. Every other key, and every key-up, returns false.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VodSearchNavKeyHandler(
    private val multiPl: Boolean,
    private val showHist: Boolean,
    private val results: List<Item>,
    private val scope: CoroutineScope,
    private val barReq: FocusRequester,
    private val plPillReq: FocusRequester,
    private val pillReq: FocusRequester,
    private val gridState: LazyGridState,
    private val posterReqs: HashMap<Int, FocusRequester>,
) : Function1<KeyEvent, Boolean> {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type != KeyEventType.KeyDown) return false
        return when (Key(keyEvent.nativeKeyEvent.getKeyCode())) {
            Key.DirectionUp -> {
                focusBar(scope, barReq)
                true
            }
            Key.DirectionDown -> {
                // The first true condition wins: multiPl launches a wait on plPillReq with 4,
                // otherwise showHist launches one on pillReq with 3, otherwise the first poster is
                // focused. With neither flag set and empty results, nothing moves.
                when {
                    multiPl -> scope.launch { awaitPillReady(plPillReq, 4) }
                    showHist -> scope.launch { awaitPillReady(pillReq, 3) }
                    results.isNotEmpty() -> focusPoster(scope, results, gridState, barReq, posterReqs, 0)
                }
                // Down is reported as handled even when nothing was focused.
                true
            }
            else -> false
        }
    }
}
