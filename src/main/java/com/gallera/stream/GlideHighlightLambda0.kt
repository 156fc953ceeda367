/*
 * Evaluates one of three queries chosen by `$classId` against a state object. Cases 0 and 1 read
 * the visible items of a `LazyListState`. Any other value asks the text layout for the line
 * holding an offset.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.GapBuffer

@Suppress("ktlint")
class GlideHighlightLambda0(
    private val `$classId`: Byte,
    private val `$index`: Int,
    private val `$state`: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        when (`$classId`.toInt()) {
            0 -> {
                val index = `$index`
                val state = `$state` as LazyListState

                 val item = state.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
                // Gives null when the item is not currently visible; otherwise it gives its offset
                // and size.
                return item?.let { it.offset to it.size }
            }
            1 -> {
                val index = `$index`
                val state = `$state` as LazyListState

                val layoutInfo = state.layoutInfo
                val item = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }

                // This returns null early if the item is off screen.
                val itemCenter = item?.run { offset + size / 2f } ?: return null
                val viewportCenter = layoutInfo.viewportSize.width / 2f
                // Gives the item's distance from the viewport centre: offset 100 and size 50 give
                // a centre of 125, and width 400 gives 200, so the result is -75.
                return itemCenter - viewportCenter
            }
            else -> {
                val textLayoutResult = (`$state` as GapBuffer).buffer as TextLayoutResult
                val currentPlayPosition = `$index`

                // `$index` is used here as a character offset, and the result is the index of the
                // line containing it.
                val startLineIndex = textLayoutResult.multiParagraph.getLineForOffset(currentPlayPosition)

                return startLineIndex
            }
        }
    }
}
