/*
 * Holds three untyped values and a kind that together define four different callbacks. These are a
 * seek-bar key handler for left, right and down, a visitor that looks for a drag-and-drop target,
 * a key handler that selects an item on down, and a step that moves a row within a list. The
 * meaning of onRepeat, onSeekKey and onDown changes with kind, and each branch casts them to the
 * types it expects. The key branches return a Boolean telling whether the event was consumed, the
 * traversal branch returns a traversal action, and the row branch returns Unit.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListMeasuredItem
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draganddrop.AndroidDragAndDropManager
import androidx.compose.ui.draganddrop.DragAndDropNode
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.node.HitTestResultKt
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.platform.AndroidComposeView
import androidx.tracing.Trace
import kotlin.Unit
import kotlin.collections.lastOrNull
import kotlin.jvm.internal.Ref
import kotlin.math.MathKt

internal class PlayerControlsPSeekBar5Action private constructor(
    private val kind: Int,
    private val onRepeat: Any?,
    private val onSeekKey: Any?,
    private val onDown: Any?,
) : Function1<Any?, Any?> {
    constructor(onRepeat: Any?, onSeekKey: Any?, onDown: Any?, kind: Byte)
            : this(kind.toInt(), onRepeat, onSeekKey, onDown)

    override fun invoke(p1: Any?): Any {
        return when (kind) {
            // D-pad seeking: held keys repeat, single presses seek, down is forwarded
            0 -> {
                val event = p1 as KeyEvent
                val nativeKeyEvent = event.nativeKeyEvent
                val onSeekKey = onSeekKey as Function1<Int, Unit>
                val onRepeat = onRepeat as Function1<Int, Unit>

                val keyType = event.type
                // Only key-down events are handled; any other type returns false, which leaves the
                // event unconsumed.
                if (keyType != KeyEventType.KeyDown) {
                    return false
                }

                val key = Key(nativeKeyEvent.keyCode)
                if (key == Key.DirectionLeft) {
                    // A repeatCount above zero means the key is being held, so the step goes to
                    // onRepeat, while the first press goes to onSeekKey. Both receive -1 for left
                    // and 1 for right.
                    if (nativeKeyEvent.repeatCount > 0) {
                        onRepeat.invoke(-1)
                    } else {
                        onSeekKey.invoke(-1)
                    }
                    return true
                }

                if (key == Key.DirectionRight) {
                    if (nativeKeyEvent.repeatCount > 0) {
                        onRepeat.invoke(1)
                    } else {
                        onSeekKey.invoke(1)
                    }
                    return true
                }

                if (key == Key.DirectionDown) {
                    val onDown = onDown as Function0<Unit>
                    onDown.invoke()
                    return true
                }

                // Any other key is left unconsumed.
                false
            }

            // Finds the first interested drag-and-drop target under the drag position
            1 -> {
                val node = p1 as TraversableNode
                val dragAndDropNode = node as DragAndDropNode
                // The owner comes from the node held in onSeekKey, not from the visited node, so
                // every node this instance visits is checked against the same manager.
                val owner = HitTestResultKt.requireOwner(onSeekKey as DragAndDropNode)
                val androidComposeView = owner as AndroidComposeView
                val manager = androidComposeView.dragAndDropManager as AndroidDragAndDropManager
                val set = manager.interestedTargets
                // Only nodes that the manager lists as interested are position-tested; for any
                // other node, traversal continues.
                val containsNode = set.contains(dragAndDropNode)
                if (containsNode) {
                    // onDown supplies the position in root coordinates, and the visited node must
                    // contain that position.
                    val position = Trace.getPositionInRoot(onDown as DrawResult)
                    val containsPosition = MathKt.contains_Uv8p0NA(dragAndDropNode, position)
                    if (containsPosition) {
                        val targetRef = onRepeat as Ref.ObjectRef<Any?>
                        // The match is written into the ref held in onRepeat and traversal stops,
                        // so the ref ends up holding the first interested node that contains the
                        // position.
                        targetRef.element = node
                        return TraversableNode.Companion.TraverseDescendantsAction.CancelTraversal
                    }
                }

                TraversableNode.Companion.TraverseDescendantsAction.ContinueTraversal
            }

            // On the down key, stores the item and raises the flag state
            2 -> {
                val event = p1 as KeyEvent
                val nativeKeyEvent = event.nativeKeyEvent
                val keyType = event.type
                if (keyType != KeyEventType.KeyDown) {
                    return false
                }

                val key = Key(nativeKeyEvent.keyCode)
                // Keys other than down are not consumed.
                if (key != Key.DirectionDown) {
                    return false
                }

                val selectedState = onSeekKey as MutableState<Item>
                val item = onRepeat as Item

                val sorts = SORTS
                // The item from onRepeat becomes the selected value, the Boolean state in onDown
                // is set to true, and the event is reported as consumed.
                selectedState.value = item
                val openState = onDown as MutableState<Boolean>
                val opened = true
                openState.value = opened
                true
            }

            // Moves a row by the given delta and keeps it in view
            else -> {
                val delta = (p1 as Number).toInt()
                val listState = onRepeat as LazyListState
                val rows = onSeekKey as MutableState<List<CatRow>>
                val row = onDown as CatRow

                // Finds the row's position by comparing ids, not whole objects, and leaves index
                // at -1 if no row matches.
                var index = -1
                var temp = 0
                val list = rows.value
                for (item in list) {
                    val sameId = item.id == row.id
                    if (sameId) {
                        index = temp
                        break
                    }

                    temp++
                }

                // The target is clamped to the list bounds. For example, index 0 with delta -1
                // gives -1, which clamps to 0; that equals index, so nothing changes.
                val targetIndex = index + delta
                val lastIndex = rows.value.lastIndex
                val clamped = targetIndex.coerceIn(0, lastIndex)
                // Nothing happens when the row is missing or when the clamped target is its
                // current position.
                if (index < 0 || index == clamped) {
                    return Unit
                }

                // A new list is built and assigned so the MutableState sees a changed value. The
                // row is removed first and then inserted at the clamped index: moving B at index 1
                // by 2 in [A,B,C,D] gives [A,C,D,B].
                val mutList = rows.value.toMutableList()
                val removed = mutList.removeAt(index)
                mutList.add(clamped, removed)
                rows.value = mutList

                // The last visible index comes from the last laid-out item and falls back to
                // firstVisible when no items are visible.
                val firstVisible = listState.firstVisibleItemIndex
                val visibleItems = listState.layoutInfo.visibleItemsInfo
                val last = visibleItems.lastOrNull()
                val lastMeasured = last as LazyListMeasuredItem?
                val lastVisible = lastMeasured?.index ?: firstVisible

                // When the moved row lands at or just below the top of the view, the list scrolls
                // so that two rows sit above it. Clamped 3 scrolls to item 1, and clamped 1
                // scrolls to item 0.
                if (clamped <= firstVisible + 1) {
                    val scrollIndex = (clamped - 2).coerceAtLeast(0)
                    listState.requestScrollToItem(scrollIndex)
                    return Unit
                }

                // Near the bottom edge, the scroll target keeps the row about two places from the
                // end. With firstVisible 10, lastVisible 20 and clamped 19, the target is 19 - 20
                // + 10 + 2 = 11, capped at the last index.
                if (clamped >= lastVisible - 1) {
                    val scrollIndex = (clamped - lastVisible + firstVisible + 2)
                        .coerceAtMost(rows.value.lastIndex)
                    listState.requestScrollToItem(scrollIndex)
                    return Unit
                }

                // A row that stays well inside the visible range needs no scroll.
                Unit
            }
        }
    }
}
