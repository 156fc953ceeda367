/*
 * Packs several small lambda bodies into one Function1 class, and a byte tag picks which one runs.
 * Each constructor stores up to three objects and an int in shared fields, and invoke casts them
 * back to the types that its chosen branch expects. A tag paired with the wrong field types fails
 * with a ClassCastException when invoke runs. The branches fill lazy lists, place row children or
 * scrolled text, track derived-state read depth, react to an index selection, or set an int state
 * on focus.
 */
package com.gallera.stream

import androidx.collection.MutableObjectIntMap
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.RowColumnParentData
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.HorizontalScrollLayoutModifier
import androidx.compose.foundation.text.getCursorRectInScroller
import androidx.compose.runtime.DerivedSnapshotState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.IntRef
import androidx.compose.runtime.snapshots.StateObject
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared lambda body; classId selects which of the captured lambdas runs.
class VodTiviLambda61 : Function1<Any?, Any?> {
    /**
     * Picks the branch in invoke. The row-placement constructor always sets it to 1, and any value
     * outside 0 to 5 falls through to the focus branch.
     */
    @JvmField val classId: Byte
    /**
     * Its meaning depends on the branch: cross-axis size in 1, the third argument to the scroller
     * update in 2, the base depth in 3, the target index in 5, and the value to store in the focus
     * branch.
     */
    @JvmField val intArg: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(placeables: Array<Placeable>, policy: RowMeasurePolicy, i: Int, offsets: IntArray) : super() {
        this.classId = (1).toByte()
        this.first = placeables
        this.second = policy
        this.intArg = i
        this.third = offsets
    }

    constructor(modifier: Any?, measureScope: Any?, placeable: Any?, i: Int, classId: Byte) : super() {
        this.classId = classId
        this.first = modifier
        this.second = measureScope
        this.third = placeable
        this.intArg = i
    }

    /**
     * The list, requester and extra value fill the same slots that branches 0 and 4 read back.
     */
    constructor(list: List<*>, i: Int, fr: FocusRequester, value: Any?, classId: Byte) : super() {
        this.classId = classId
        this.first = list
        this.intArg = i
        this.second = fr
        this.third = value
    }

    constructor(i: Int, first: Any?, second: Any?, third: Any?, classId: Byte) : super() {
        this.classId = classId
        this.intArg = i
        this.first = first
        this.second = second
        this.third = third
    }

    override fun invoke(scope: Any?): Any? {
        val unit = Unit
        when (this.classId.toInt()) {
            0 -> {
                val list = this.first as List<*>
                val requester = this.second as FocusRequester
                val intState = this.third as ParcelableSnapshotMutableIntState
                val lazyListScope = scope as LazyListIntervalContent
                val size = list.size
                // The item count is the list size. Each item's content lambda gets the same list,
                // the int, the requester and the int state.
                lazyListScope.items(size, VodTiviLambda6(list, 0.toByte()), itemContent = ComposableLambdaImpl(-2045736311, true, VodTiviLambda7(list, this.intArg, requester, intState)))
                return unit
            }
            1 -> {
                val placeables = this.first as Array<Placeable>
                val rowMeasurePolicy = this.second as RowMeasurePolicy
                val crossAxisSize = this.intArg
                val offsets = this.third as IntArray
                val placementScope = scope as Placeable.PlacementScope
                val count = placeables.size
                var j = 0
                while (j < count) {
                    val placeable = placeables[j]
                    val next = j + 1
                    // Children without RowColumnParentData get null here and use the policy's
                    // vertical alignment.
                    val parentData = placeable.parentData as? RowColumnParentData
                    val crossAxisAlignment = parentData?.crossAxisAlignment
                    val y = if (crossAxisAlignment != null) {
                        // A child's own alignment overrides the row's. For example, centring a
                        // 40-pixel child in a cross-axis size of 100 gives a y of 30.
                        crossAxisAlignment.align(crossAxisSize, placeable.height, LayoutDirection.Ltr)
                    } else {
                        rowMeasurePolicy.verticalAlignment.align(placeable.height, crossAxisSize)
                    }
                    // Because next - 1 equals j, offsets must hold at least one entry per
                    // placeable.
                    placementScope.place(placeable, offsets[next - 1], y)
                    j = next
                }
                return unit
            }
            2 -> {
                val horizontalScrollLayoutModifier = this.first as HorizontalScrollLayoutModifier
                val measureScope = this.second as MeasureScope
                val placeable = this.third as Placeable
                val placementScope = scope as Placeable.PlacementScope
                val scrollerPosition = horizontalScrollLayoutModifier.scrollerPosition
                // The RTL flag and a possibly null layout result are passed on to compute the
                // cursor rectangle.
                val value = placementScope.getCursorRectInScroller(horizontalScrollLayoutModifier.cursorOffset, horizontalScrollLayoutModifier.transformedText, horizontalScrollLayoutModifier.textLayoutResultProvider.invoke()?.value, measureScope.layoutDirection == LayoutDirection.Rtl, placeable.width)
                // The scroller position is updated before placing, so the offset read next already
                // reflects this cursor.
                scrollerPosition.update(Orientation.Horizontal, value, this.intArg, placeable.width)
                // Content shifts left by the scroll offset, rounded to the nearest pixel: an
                // offset of 12.6 places it at x = -13.
                placementScope.placeRelative(placeable, Math.round(-scrollerPosition.offset), 0)
                return unit
            }
            3 -> {
                val derivedSnapshotState = this.first as DerivedSnapshotState
                val intRef = this.second as IntRef
                val map = this.third as MutableObjectIntMap<Any>
                // Reading the state being calculated would recurse, so that read is rejected.
                if (scope === derivedSnapshotState) {
                    throw IllegalStateException("A derived state calculation cannot read itself")
                }
                if (scope is StateObject) {
                    // Depth is measured from the base: a nesting of 3 with a base of 1 gives 2.
                    val depth = intRef.element - this.intArg
                    val keyIndex = map.findKeyIndex(scope)
                    // A missing key counts as MAX_VALUE, so the first read stores its depth. Later
                    // reads keep the minimum, so an existing 1 stays 1 against a new 2.
                    map[scope] = Math.min(depth, if (keyIndex >= 0) map.values[keyIndex] else Integer.MAX_VALUE)
                }
                return unit
            }
            4 -> {
                val list = this.first as List<*>
                val requester = this.second as FocusRequester
                val function = this.third as Function1<Any?, Any?>
                val lazyListScope = scope as LazyListIntervalContent
                val size = list.size
                // Items get no key, and CastRowItems supplies their content type.
                lazyListScope.items(size, null, CastRowItems(list, 22.toByte()), ComposableLambdaImpl(2039820996, true, PChoiceListItemsIndexed(list, this.intArg, requester, function)))
                return unit
            }
            5 -> {
                val coroutineScope = this.first as CoroutineScope
                val function = this.second as Function1<Int, Any?>
                val listState = this.third as LazyListState
                val index = scope as Int
                // The scroll coroutine starts only when the chosen index equals the stored one.
                if (index == this.intArg) {
                    coroutineScope.launch(block = SearchScreenScrollLambda(listState, null, 0.toByte()))
                }
                // The callback runs for every index, whether or not a scroll started.
                function.invoke(index)
                return unit
            }
            else -> {
                // Serves tag 6 and any other unmatched tag.
                val state = this.first as MutableState<*>
                val state2 = this.second as MutableState<*>
                val intState = this.third as ParcelableSnapshotMutableIntState
                // The int state is written only on focus while both other states still hold null.
                if ((scope as FocusStateImpl).isFocused && state.value == null && state2.value == null) {
                    intState.intValue = this.intArg
                }
                return unit
            }
        }
    }
}
