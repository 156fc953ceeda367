package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListMeasuredItem
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import coil.network.RealNetworkObserver

/**
 * Draw block that hides everything above clipTop, a line worked out from the focused tile in
 * Billboard and from row 0 of the selected list.
 */
class HomeScreenLambda82(
    @JvmField val enabled: Boolean,
    @JvmField val listStates: List<LazyListState>,
    @JvmField val index: Int,
    @JvmField val offsets: FloatArray,
    @JvmField val progress: State<Float>,
) : (LayoutNodeDrawScope) -> Unit {

    override fun invoke(value: LayoutNodeDrawScope) {
        val canvasDrawScope = value.canvasDrawScope
        var clipTop = 0f
        // Clipping applies only when enabled and once progress is above 0.01. Otherwise clipTop
        // stays 0 and the content is drawn unclipped.
        if (enabled && progress.value > 0.01f) {
            val layoutInfo = listStates[index].layoutInfo
            val co: LayoutCoordinates? = Billboard.focusCo
            // The low 32 bits of the packed size hold the height as float bits. The default is
            // half the height minus Dimens.dpx(140) in pixels, so a 1080 px tall canvas gives 540
            // minus that value.
            var heroEnd = Float.fromBits((canvasDrawScope.getSize_NH_jbRc() and 0xffffffffL).toInt()) * 0.5f -
                value.toPx_0680j_4(Dimens.dpx(140))
            val focus: Item? = Billboard.focused
            if (focus != null && co != null && co.`isAttached$1`()) {
                // offsets must not be empty. tileTop is the focused tile's y in root coordinates,
                // shifted by offsets[0].
                val tileTop = Float.fromBits((co.localToRoot_MK_Hz9U(0L) and 0xffffffffL).toInt()) - offsets[0]
                val visibleItemsInfo = layoutInfo.visibleItemsInfo
                // Last visible row that starts at or above the focused tile.
                val iterator = visibleItemsInfo.listIterator(visibleItemsInfo.size)
                var found: LazyListMeasuredItem? = null
                while (iterator.hasPrevious()) {
                    // Every visible entry must be a LazyListMeasuredItem, or this cast throws.
                    val candidate = iterator.previous() as LazyListMeasuredItem
                    if (candidate.offset <= tileTop) {
                        found = candidate
                        break
                    }
                }
                // Row 0 never moves heroEnd, so focus inside the first row keeps the default.
                if (found != null && found.index > 0) {
                    heroEnd = found.offset.toFloat()
                }
            }
            var first: LazyListMeasuredItem? = null
            for (entry in layoutInfo.visibleItemsInfo) {
                if ((entry as LazyListMeasuredItem).index == 0) {
                    first = entry
                    break
                }
            }
            // clipTop is never above the bottom of row 0 while that row is visible, and it is
            // clamped to 0..75% of the height. With height 1000 and row 0 ending at 820, clipTop
            // becomes 750.
            clipTop = (if (first != null) Math.max(heroEnd, (first.offset + first.size).toFloat()) else heroEnd)
                .coerceIn(0f, Float.fromBits((canvasDrawScope.getSize_NH_jbRc() and 0xffffffffL).toInt()) * 0.75f)
        }
        // Values of 1 px or less count as no clip.
        if (clipTop > 1f) {
            val w = Float.fromBits((canvasDrawScope.getSize_NH_jbRc() shr 32).toInt())
            val h = Float.fromBits((canvasDrawScope.getSize_NH_jbRc() and 0xffffffffL).toInt())
            val drawContext: RealNetworkObserver = canvasDrawScope.drawContext
            val previousSize = drawContext.getSize_NH_jbRc()
            drawContext.getCanvas().save()
            // The finally block runs even if drawContent throws.
            try {
                // Restrict drawing to the area below clipTop.
                ((drawContext.connectivityManager as DrawResult).block as RealNetworkObserver).getCanvas()
                    .clipRect_N_I0leg(0f, clipTop, w, h, 1)
                value.drawContent()
            } finally {
                `OperationKt$$ExternalSyntheticLambda0`.m(drawContext, previousSize)
            }
        } else {
            value.drawContent()
        }
    }
}
