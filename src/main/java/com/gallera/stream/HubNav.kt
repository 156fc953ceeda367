package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester

// Hub drill-down navigation; pop() hands back the focus requester that was current when the page was opened.
class HubNav {
    val stack = SnapshotStateList<HubPage>()
    val back = ArrayList<FocusRequester?>()
    var restore: FocusRequester? by mutableStateOf(null)
    // Bumped on every pop() so a focus restore re-runs even when `restore` stays the same.
    var restoreTick by mutableStateOf(0)
    /**
     * back and stack grow in step: one saved requester (possibly null) per opened page.
     */
    fun open(page: HubPage) { back.add(StreamUtils.last); stack.add(page) }
    fun pop() {
        // Popping an empty stack leaves restore and restoreTick unchanged.
        if (stack.isEmpty()) return
        stack.removeAt(stack.size - 1)
        // With no saved requester left, restore becomes null.
        restore = if (back.isNotEmpty()) back.removeAt(back.size - 1) else null
        restoreTick++
    }
}
