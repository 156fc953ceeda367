package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset

// True when the focused card lies in a visible list item that starts past the first third
// of the viewport. The first item and items whose key is in `keys` never count.
internal class FocusItemLookup(private val enabled: Boolean, private val listState: LazyListState, private val offsets: FloatArray, private val keys: Set<Any>) : () -> Boolean {
    override fun invoke(): Boolean {
        if (!enabled || !Billboard.cardFocus) return false
        Billboard.getFocused() ?: return false
        val co = Billboard.focusCo
        if (co == null || !co.isAttached) return false
        val lazyLayout = listState.layoutInfo
        // Vertical position of the focused card, relative to the list's top
        val focusItemOffset = co.localToRoot(Offset.Zero).y
        val y = focusItemOffset - offsets[0]

        // Last visible item that starts at or above the focused card
        val item = lazyLayout.visibleItemsInfo.lastOrNull { it.offset <= y }
        // Only String keys are matched against keys, so an item with any other key type is never
        // excluded here.
        if (item == null || (item.key as? String) in keys || item.index <= 0) {
            return false
        }
        // With a 900 px viewport, an item must start at 297 px or lower; one starting at 200 px
        // gives false.
        return item.offset >= (lazyLayout.viewportEndOffset - lazyLayout.viewportStartOffset) * 0.33f
    }
}
