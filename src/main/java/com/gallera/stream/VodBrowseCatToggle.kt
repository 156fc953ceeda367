/*
 * Toggle for a category row in the VOD browser. A kind 1 category adds or removes its pl number
 * from the open set, unless single is set, and calls PlaylistStore.hasVod only when it opens. Any
 * other kind closes the category pane and moves focus to the first poster, but only when the item
 * list is not empty.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.launch

class VodBrowseCatToggle(private val c: VCat, private val single: Boolean, private val ctx: Context, private val plOpenDelegate: MutableState<Set<Int>>, private val itemsDelegate: State<List<Item>>, private val catsOpenDelegate: MutableState<Boolean>, private val scope: CoroutineScope, private val gridState: LazyGridState, private val posterReqs: HashMap<Int, FocusRequester>) : Function0<Unit> {
    override fun invoke() {
        val kind: Int = this.c.kind.toInt()
        val pl: Int = this.c.pl
        if (kind == 1) {
            if (!this.single) {
                val contains = plOpenDelegate.value.contains(pl)
                // The set is replaced rather than mutated, so the state sees a new value; {3} with
                // pl 5 becomes {3, 5}, and a second toggle gives {3} again.
                plOpenDelegate.value = if (!contains) (plOpenDelegate.value + pl) else (plOpenDelegate.value - pl)
                if (!contains) {
                    PlaylistStore.hasVod(pl)
                }
            }
        } else {
            // With no items there is no poster to focus, so the pane stays open.
            if (!itemsDelegate.value.isEmpty()) {
                catsOpenDelegate.value = false
                this.scope.launch { focusPoster(0, gridState, itemsDelegate, posterReqs) }
            }
        }
    }
}
