/*
 * Implements a one-argument callback whose classId picks one of seven bodies, each reading or
 * writing the two shared states. The text, focus and query bodies update those states from the
 * incoming value. The last body registers lazy list items from the first state's list.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.text.TextLayoutResult

/**
 * Callbacks over two states shared by several screens; [classId] selects which one runs.
 */
class CastUiLambda18(
    val first: MutableState<Any?>,
    val second: MutableState<Any?>,
    val classId: Byte,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (classId.toInt()) {
        0 -> {
            val textLayoutResult = p1 as TextLayoutResult
            // Overflow is recorded only while the first state is false.
            if (!(first.value as Boolean)) {
                second.value = textLayoutResult.hasVisualOverflow
            }
            Unit
        }

        1 -> {
            val query = p1 as String
            first.value = query
            // Every call resets the second state to null.
            second.value = null
            Unit
        }

        2 -> {
            val query = p1 as String
            first.value = query
            second.value = null
            Unit
        }

        3 -> {
            val state = p1 as FocusStateImpl
            // Gaining focus sets the first flag. Losing focus clears the second flag only when
            // both flags are true.
            if (state.isFocused) {
                first.value = true
            } else if ((first.value as Boolean) && (second.value as Boolean)) {
                second.value = false
            }
            Unit
        }

        4 -> {
            val query = p1 as String
            first.value = query
            // Here the second state resets to an empty string instead of null.
            second.value = ""
            Unit
        }

        5 -> {
            val query = p1 as String
            first.value = query
            second.value = ""
            Unit
        }

        else -> {
            val lazyListScope = p1 as LazyListIntervalContent
            val rows = first.value as List<*>
            // The list is read once when items are registered; keys, content types and item
            // content all capture it.
            val itemKey = VodIndexLambda0(5.toByte())
            val count = rows.size
            val key = UiFieldLambda(itemKey, rows, 7.toByte())
            val contentType = SportHubGroupedGames(rows, 10.toByte())
            val itemContent = HubItemRenderer(rows, second, 0.toByte())
            lazyListScope.items(count, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
            Unit
        }
    }
}
