/*
 * Key callback for the tile at index in a grid with cols columns. On key-down it consumes Up on
 * the first row. On Left in the first column it sets gridState to false and launches
 * reminderCardAction in scope with the category list state, selState and firstFocus. Key-up events
 * and other keys are not consumed.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KeyHandler(
    private val index: Int,
    private val cols: Int,
    private val scope: CoroutineScope,
    private val gridState: MutableState<Boolean>,
    private val catState: LazyListState,
    private val selState: MutableIntState,
    private val firstFocus: FocusRequester,
) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // The key is built from the native key code, so matching follows the platform code.
        val ke = keyEvent.nativeKeyEvent
        var consumed = false
        if (keyEvent.type == KeyEventType.KeyDown) {
            // With cols = 4, index 2 is in the first row, so Up is consumed. Index 8 gives 8 % 4
            // == 0, so Left leaves the grid. Index 9 matches neither case.
            when (Key(ke.keyCode)) {
                // Up on the first row is swallowed so focus stays in the grid
                Key.DirectionUp -> if (index < cols) consumed = true
                // Left on the first column leaves the grid
                Key.DirectionLeft -> if (index % cols == 0) { gridState.value = false; scope.launch(block = reminderCardAction(catState, selState, firstFocus)); consumed = true }
                else -> {}
            }
        }
        // Returning false lets other handlers process the event.
        return consumed
    }
}
