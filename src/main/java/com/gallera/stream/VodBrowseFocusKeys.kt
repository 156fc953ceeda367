/*
 * Key handler on a poster in the browse grid that takes D-pad presses out of the grid. Left on a
 * poster in the first column opens the category pane through openCats, passing sel, the category
 * list state and its requester. Up on the first row sends focus to the sort control. Both presses
 * return true; anything else returns false.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope

class VodBrowseFocusKeys(private val index: Int, private val cols: Int, itemScope: LazyGridItemScope, private val scope: CoroutineScope, private val catsOpenDelegate: MutableState<Boolean>, private val catState: LazyListState, private val sel: Int, private val catReq: FocusRequester, private val sortReq: FocusRequester) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown) {
            // index % cols == 0 marks the leftmost column: with cols 5, indexes 0, 5 and 10
            // qualify but 6 does not, so Left there returns false.
            if (event.key == Key.DirectionLeft && (this.index % this.cols == 0)) {
                openCats(this.scope, this.catsOpenDelegate, this.catState, this.sel, this.catReq)
                return true
            } else if (event.key == Key.DirectionUp) {
                // Indexes below cols form the top row; with cols 5, index 4 qualifies and 5 does
                // not.
                if (this.index < this.cols) {
                    // A failed focus request is swallowed, and the key is still reported as
                    // consumed.
                    try {
                        this.sortReq.requestFocus()
                    } catch (ignored: Throwable) {
                    }
                    return true
                }
            }
        }
        return false
    }
}
