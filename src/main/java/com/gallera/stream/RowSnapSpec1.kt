package com.gallera.stream

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.SnapSpec
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import kotlin.math.min

/**
 * Scroll rules for focus moves in a row, applied without animation.
 * Kind 0 scrolls only as far as needed to show the focused item whole; any other kind keeps the item
 * a margin (14% of the container, at most half the free space) away from both edges.
 */
@ExperimentalFoundationApi
class RowSnapSpec(private val kind: Byte) : BringIntoViewSpec {
    /**
     * SnapSpec applies the whole scroll distance in one step, with no animation.
     */
    override val scrollAnimationSpec: AnimationSpec<Float> = SnapSpec()

    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        return when (kind.toInt()) {
            0 -> {
                if (offset < 0f) {
                    // A negative offset means the item starts before the viewport, so scrolling
                    // back by exactly that much aligns it to the start.
                    offset
                } else {
                    val end = offset + size
                    // Overhang of up to 0.5 px is tolerated, so fractional layout sizes do not
                    // cause a scroll.
                    if (end > containerSize + 0.5f) end - containerSize else 0f
                }
            }
            else -> {
                // If the item is wider than the container, the margin collapses to 0.
                val available = (containerSize - size).coerceAtLeast(0f)
                // For a 1000 px container and a 200 px item, the margin is min(140, 400) = 140. An
                // item at offset 900 then scrolls by 900 + 200 - 1000 + 140 = 240.
                val padding = min(0.14f * containerSize, available / 2f)

                when {
                    offset < padding -> offset - padding
                    offset + size > containerSize - padding -> offset + size - containerSize + padding
                    else -> 0f
                }
            }
        }
    }
}
