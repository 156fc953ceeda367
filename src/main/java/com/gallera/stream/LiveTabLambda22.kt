/*
 * Builds the rows of a lazy list when called with a LazyListIntervalContent, adding one entry per
 * element of items. The row content type comes from items, and an indexed row body receives the
 * two lists, both maps, the other item list, the context, the focus requester, three states and
 * onSelect. No key function is passed, so rows are tracked by position.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.`AndroidPopup_androidKt$SimpleStack$1$1$3`

class LiveTabLambda22(
    val items: ArrayList<*>,
    val flag: Boolean,
    val firstList: List<*>,
    val secondList: List<*>,
    val context: Context,
    val onSelect: Function1<*, *>,
    val persistentList: AbstractPersistentList<*>,
    val otherItems: ArrayList<*>,
    val firstMap: Map<*, *>,
    val secondMap: Map<*, *>,
    val firstState: MutableState<*>,
    val focusRequester: FocusRequester,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val content = p1 as LazyListIntervalContent
        // The count is read once here, so rows added to items later only appear after this lambda
        // runs again.
        val size = items.size
        val contentType = `AndroidPopup_androidKt$SimpleStack$1$1$3`(items, 2)
        val itemContent = `LiveTabKt$LiveTab$lambda$111$lambda$105$lambda$74$lambda$73$lambda$72$$inlined$itemsIndexed$default$3`(
            items, flag, firstList, secondList, context, onSelect, persistentList, otherItems, firstMap, secondMap,
            firstState, focusRequester, secondState, thirdState
        )
        // The second argument is null, so no key function is given and a row keeps no identity
        // when rows move.
        content.items(size, null, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
        return Unit
    }
}
