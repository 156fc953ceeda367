/*
 * Draws the wrapped content with its top cut away, so that while progress is above 0.01 nothing of
 * the chosen lazy list paints above a computed line. Each draw reads the list's current layout
 * info and the shared Billboard focus state. From these it works out a line from item 0 and from
 * the row holding the focused tile, then clips the canvas to everything below that line. When
 * disabled, at low progress, or when the line lands at 1 px or less, the content draws unclipped.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LayoutCoordinates

class HomeScreenLambda82(
    @JvmField val enabled: Boolean,
    @JvmField val listStates: List<LazyListState>,
    @JvmField val index: Int,
    @JvmField val offsets: FloatArray,
    @JvmField val progress: State<Float>,
) : (ContentDrawScope) -> Unit {

    override fun invoke(value: ContentDrawScope) {
        var clipTop = 0f
        // Progress above 0.01 gates the whole computation; at or below it clipTop stays 0 and the
        // content draws unclipped at the end.
        if (enabled && progress.value > 0.01f) {
            val layoutInfo = listStates[index].layoutInfo
            val co: LayoutCoordinates? = Billboard.focusCo
            // The default is half the height minus dpx(140) in pixels, so a 1080 px tall canvas
            // gives 540 minus that value.
            var heroEnd = value.size.height * 0.5f - with(value) { dpx(140).toPx() }
            val focus: Item? = Billboard.focused
            if (focus != null && co != null && co.isAttached) {
                // The focused tile's root-space top, shifted by offsets[0], so that it can be
                // compared with the list items' offsets.
                val tileTop = co.localToRoot(Offset.Zero).y - offsets[0]
                val visibleItemsInfo = layoutInfo.visibleItemsInfo
                // Last visible row that starts at or above the focused tile.
                val iterator = visibleItemsInfo.listIterator(visibleItemsInfo.size)
                var found: LazyListItemInfo? = null
                while (iterator.hasPrevious()) {
                    val candidate = iterator.previous()
                    if (candidate.offset <= tileTop) {
                        found = candidate
                        break
                    }
                }
                // A match at index 0 keeps the default, leaving that case to the item-0 bound
                // below.
                if (found != null && found.index > 0) {
                    heroEnd = found.offset.toFloat()
                }
            }
            var first: LazyListItemInfo? = null
            for (entry in layoutInfo.visibleItemsInfo) {
                if (entry.index == 0) {
                    first = entry
                    break
                }
            }
            // Example: a height of 1000 caps clipTop at 750. With item 0 at offset -200 and size
            // 600 its bottom is 400, so a heroEnd of 300 gives 400, while a heroEnd of 900 is cut
            // to 750.
            clipTop = (if (first != null) Math.max(heroEnd, (first.offset + first.size).toFloat()) else heroEnd)
                .coerceIn(0f, value.size.height * 0.75f)
        }
        // The 1 px threshold skips clipping for a zero or negligible line. Save and restore sit in
        // try/finally, so an exception from drawContent still pops the clip and puts
        // drawContext.size back.
        if (clipTop > 1f) {
            val w = value.size.width
            val h = value.size.height
            val drawContext = value.drawContext
            val previousSize = drawContext.size
            drawContext.canvas.save()
            try {
                // Restrict drawing to the area below clipTop.
                drawContext.canvas.clipRect(0f, clipTop, w, h, ClipOp.Intersect)
                value.drawContent()
            } finally {
                drawContext.canvas.restore()
                drawContext.size = previousSize
            }
        } else {
            value.drawContent()
        }
    }
}
