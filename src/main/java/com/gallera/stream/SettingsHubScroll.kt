/*
 * Scrolls a pane back to the top by scrolling by minus its current offset.
 */
package com.gallera.stream

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

private suspend fun resetPaneScroll(state: ScrollState) {
    state.scrollBy(0f - state.value)
}
