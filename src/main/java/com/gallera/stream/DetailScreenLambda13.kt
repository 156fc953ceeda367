/*
 * Bundles two one-argument callbacks, and the variant byte picks which one runs. Variant 0 handles
 * focus changes on a row item: it records the focused and selected indices and launches a scroll
 * coroutine when the item gains focus. Variant 1 places a measured child inside a box during
 * layout. The two int slots hold the item index and scroll offset for variant 0, and the box width
 * and height for variant 1.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two lambdas merged into one class. [variant] selects which body runs;
 * what each captured slot holds depends on it.
 */
class DetailScreenLambda13 private constructor(
    val variant: Byte,
    val index: Int,
    val scope: Any?,
    val focusedIndex: Any?,
    val selectedIndex: Any?,
    val listState: Any?,
    val offset: Int
) : (Any?) -> Any? {

    /**
     * Builds variant 0, where index is this item's position in the row.
     */
    constructor(
        index: Int,
        scope: CoroutineScope,
        focusedIndex: ParcelableSnapshotMutableIntState,
        selectedIndex: ParcelableSnapshotMutableIntState,
        listState: LazyListState,
        offset: Int
    ) : this(0, index, scope, focusedIndex, selectedIndex, listState, offset)

    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        when (variant.toInt()) {
            0 -> {
                val coroutineScope = scope as CoroutineScope
                val focused = focusedIndex as ParcelableSnapshotMutableIntState
                val selected = selectedIndex as ParcelableSnapshotMutableIntState
                val rowState = listState as LazyListState
                val focusState = p1 as FocusStateImpl
                val hasFocus = focusState.hasFocus
                val position = index
                // When the item gains focus, both indices point to it. selected is written only
                // when it differs, so an unchanged value causes no state write.
                if (hasFocus) {
                    focused.intValue = position
                    if (selected.intValue != position) {
                        selected.intValue = position
                    }
                    // Each focus gain launches a new scroll of rowState that uses offset.
                    coroutineScope.launch(
                        block = `HomePartsKt$CenterFollow$1$1`(rowState, offset, null) as suspend CoroutineScope.() -> Unit
                    )
                } else if (focused.intValue == position) {
                    focused.intValue = -1
                }
                return unit
            }
            else -> {
                val placeable = scope as Placeable
                val measurable = focusedIndex as Measurable
                val measureScope = selectedIndex as MeasureScope
                val policy = listState as BoxMeasurePolicy
                val placementScope = p1 as Placeable.PlacementScope
                val layoutDirection = measureScope.layoutDirection
                val alignment = policy.alignment
                // In this variant index and offset carry the box width and height used to align
                // the child.
                BoxKt.placeInBox(placementScope, placeable, measurable, layoutDirection, index, offset, alignment)
                return unit
            }
        }
    }

    /**
     * boxWidth goes into the index slot and boxHeight into the offset slot.
     */
    constructor(
        placeable: Placeable,
        measurable: Measurable,
        measureScope: MeasureScope,
        boxWidth: Int,
        boxHeight: Int,
        policy: BoxMeasurePolicy
    ) : this(1, boxWidth, placeable, measurable, measureScope, policy, boxHeight)
}
