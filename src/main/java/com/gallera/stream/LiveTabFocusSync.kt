package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

// Moves the focus marker to the current target. When a channel is already
// marked, it waits briefly first.
internal suspend fun LiveTabFocusSync(focusedCh: MutableState<Item?>, focusTarget: MutableState<Item?>) {
    // Only a move from one marked channel to another waits; the first mark is set at once.
    if (focusedCh.value != null) delay(300L)
    focusedCh.value = focusTarget.value
}

// Clears a shown message after a few seconds (longer when extended) and resets the flag.
internal suspend fun clearMessageLater(message: MutableState<String?>, extended: MutableState<Boolean>) {
    // With nothing shown there is nothing to clear, so the extended flag is left as it is.
    if (message.value == null) return
    delay(if (extended.value) 6_000L else 5_000L)
    message.value = null
    // Reset after clearing, so the next message gets the 5-second delay unless extended again.
    extended.value = false
}

// Suspends until both states hold the same value.
internal suspend fun awaitStatesEqual(first: MutableState<*>, second: MutableState<*>): Boolean =
    snapshotFlow { first.value == second.value }.first { it }
