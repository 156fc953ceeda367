/*
 * Two callbacks for browse lists, chosen by variant, sharing untyped fields whose meaning depends
 * on the constructor used. Variant 0 handles focus changes for an item: on gaining focus it stores
 * the item and its index in state and records the index in CatMemory.item. Variant 1 handles keys:
 * Left sends focus back to a side requester, and Right launches focusProgs in the scope. Both of
 * these keys are consumed; all other keys return false.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VodBrowseItemFocus : Function1<Any, Any> {
    private val variant: Byte
    private val item: Any
    private val key: Any
    private val cur: Any?
    private val focusedItemDelegate: Any
    private val index: Int
    private val focusedIdxDelegate: Any

    /**
     * Variant 1 reuses the fields: item holds sideFocus, key the scope, cur the list,
     * focusedItemDelegate the list state and focusedIdxDelegate targetFocus; itemScope is not
     * kept.
     */
    constructor(itemScope: LazyItemScope, sideFocus: FocusRequester, scope: CoroutineScope, list: List<*>, listState: LazyListState, index: Int, targetFocus: FocusRequester) {
        this.variant = 1
        this.item = sideFocus
        this.key = scope
        this.cur = list
        this.focusedItemDelegate = listState
        this.index = index
        this.focusedIdxDelegate = targetFocus
    }

    constructor(item: Item, index: Int, key: String, cur: VCat?, focusedItemDelegate: MutableState<Item?>, focusedIdxDelegate: MutableIntState) {
        this.variant = 0
        this.item = item
        this.index = index
        this.key = key
        this.cur = cur
        this.focusedItemDelegate = focusedItemDelegate
        this.focusedIdxDelegate = focusedIdxDelegate
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any): Any {
        // Variant 0 always returns Unit, and variant 1 returns a Boolean telling whether the key
        // was consumed.
        return when (this.variant.toInt()) {
            0 -> {
                val focusState = o as FocusState
                // Losing focus changes nothing, so the last focused item and index stay recorded.
                if (focusState.isFocused) {
                    (this.focusedItemDelegate as MutableState<Item?>).value = this.item as Item
                    (this.focusedIdxDelegate as MutableIntState).intValue = this.index
                    // The memory key joins key and the category name with "|"; a key of "movies"
                    // with no category gives "movies|".
                    val cat = this.cur as VCat?
                    CatMemory.item[(this.key as String) + "|" + (if (cat != null) cat.name else "")] = this.index
                }
                Unit
            }
            else -> {
                val event = o as KeyEvent
                // Only key-down is handled; key-up events fall through to false.
                if (event.type == KeyEventType.KeyDown) {
                    val pressed = event.key
                    if (pressed == Key.DirectionLeft) {
                        try {
                            (this.item as FocusRequester).requestFocus()
                        } catch (ignored: Throwable) {
                        }
                        // Left is consumed even when the focus request throws.
                        return true
                    } else if (pressed == Key.DirectionRight) {
                        (this.key as CoroutineScope).launch { focusProgs(cur as List<*>, focusedItemDelegate as LazyListState, index, focusedIdxDelegate as FocusRequester) }
                        // Right is consumed at once, while focusProgs runs later in the scope with
                        // the list, list state, index and target requester.
                        return true
                    }
                }
                false
            }
        }
    }
}
