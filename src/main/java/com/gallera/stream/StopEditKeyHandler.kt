/*
 * Key handler that turns a D-pad Down press into a stopEdit call and reports the press as handled.
 * The call forwards every captured piece of search state plus a literal true. Any other key, and
 * every key-up event including Down's, returns false so other handlers still see it.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

class StopEditKeyHandler(
    private val kb: SoftwareKeyboardController?,
    private val results: List<XtreamItem>,
    private val editing: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val ctx: Context,
    private val tab: Int,
    private val hist: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val gridState: LazyGridState,
    private val barReq: FocusRequester,
    private val posterReqs: HashMap<Int, FocusRequester>,
) : Function1<KeyEvent, Boolean> {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type != KeyEventType.KeyDown) {
            return false
        }
        // The key is built from the Android key code, so only the D-pad down code matches.
        if (Key(keyEvent.nativeKeyEvent.getKeyCode()) != Key.DirectionDown) {
            return false
        }
        stopEdit(kb, results, editing, query, ctx, tab, hist, scope, gridState, barReq, posterReqs, true)
        // True tells the caller the event is consumed.
        return true
    }
}
