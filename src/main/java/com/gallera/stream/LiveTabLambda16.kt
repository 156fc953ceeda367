/*
 * Builds the rows of a lazy list when called with a LazyListIntervalContent, adding one item per
 * element of items. Each row gets a content type derived from items and an indexed item body that
 * carries every captured focus requester, state, list, flag and the onSelect callback. Item keys
 * exist only when list is non-null, so with no channel list rows are tracked by position.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import coil.util.ContinuationCallback

class LiveTabLambda16(
    val items: List<*>,
    val list: ChList?,
    val focusRequester: FocusRequester,
    val text: String,
    val otherFocusRequester: FocusRequester,
    val context: Context,
    val persistentList: AbstractPersistentList<*>,
    val flag: Boolean,
    val currentList: ChList?,
    val onSelect: Function1<*, *>,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>
) : Function1<Any?, Any?> {
    /**
     * The argument is cast to LazyListIntervalContent, so any other type throws
     * ClassCastException; the result is always Unit.
     */
    override fun invoke(p1: Any?): Any? {
        val content = p1 as LazyListIntervalContent
        // Item keys are only provided when a channel list is shown.
        val keyLambda = if (list != null) `KeyCheck$$ExternalSyntheticLambda0`(5) else null
        val size = items.size
        // When keyLambda is null the key stays null and items gets no key function.
        val key = if (keyLambda != null) ContinuationCallback(keyLambda, items, 15) else null
        val contentType = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(items, 12)
        // items is passed twice, first and tenth, so the row body reads the same list through both
        // slots.
        val itemContent = `LiveTabKt$LiveTab$lambda$111$lambda$105$lambda$74$lambda$73$lambda$72$$inlined$itemsIndexed$default$3`(
            items, focusRequester, text, otherFocusRequester, list, context, persistentList, flag, currentList,
            items, onSelect, firstState, secondState, thirdState
        )
        // The row count is taken once from items.size, so a later change to the list only shows
        // after this lambda runs again.
        content.items(size, key, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
        return Unit
    }
}
