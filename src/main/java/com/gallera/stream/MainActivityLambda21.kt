/*
 * Finishes a play request and then opens a pending menu tab. The request can first set
 * StreamUtils.pending, `state` is always cleared, and AppNav.menuTab is consumed only when it
 * holds a tab.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import kotlinx.coroutines.CoroutineScope

class MainActivityLambda21(private val req: PlayReq, private val items: List<Item>, private val state: MutableState<Any?>, private val context: Context, private val flags: BooleanArray, private val scope: CoroutineScope, private val list1: List<Item>, private val state1: MutableState<Any?>, private val state2: MutableState<Any?>, private val state3: ParcelableSnapshotMutableIntState,) : Function0<Unit> {
    override fun invoke() {
        // pending is only touched for live or archive requests. Other requests leave its previous
        // value.
        if (req.live || req.archive != null) {
            // First history id that is still in the list, or null when none is.
            StreamUtils.pending = History.ids.firstOrNull { id -> items.any { it.id == id } }
        }
        // The clear happens before the tab check, so it runs even when no tab is pending.
        state.value = null
        // A negative menuTab means no tab is requested, and the function returns before anything
        // is reset.
        val tab = AppNav.menuTab.takeIf { it >= 0 } ?: return
        // Resetting to -1 consumes the request, so a second call does nothing until menuTab is set
        // again.
        AppNav.menuTab = -1
        AppNav.focusTab = tab
        goTab(context, items, flags, scope, list1, state, state1, state2, state3, tab)
    }

}
