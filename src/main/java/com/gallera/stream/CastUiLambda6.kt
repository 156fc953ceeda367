/*
 * When invoked on a LazyListIntervalContent, registers one lazy-list item for each element of
 * list. The constructor used sets classId, which chooses the key, content-type and item-content
 * helpers. Both branches take the item count from list.size at the moment of the call.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import coil.util.ContinuationCallback

class CastUiLambda6 private constructor(
    val list: List<Any?>,
    val function: Function1<Any?, Any?>,
    val requester: FocusRequester,
    val s: String?,
    val classId: Byte
) : Function1<Any?, Any?> {

    constructor(list: List<Any?>, function: Function1<Any?, Any?>, requester: FocusRequester, s: String?) : this(list, function, requester, s, 0.toByte())

    /**
     * Has the same parameter types as the other public constructor with s and function swapped, so
     * argument order alone selects classId 1.
     */
    constructor(list: List<Any?>, s: String?, requester: FocusRequester, function: Function1<Any?, Any?>) : this(list, function, requester, s, 1.toByte())

    override fun invoke(p1: Any?): Any {
        val lazyListIntervalContent = p1 as LazyListIntervalContent
        when (classId.toInt()) {
            0 -> {
                val keySelector = BrandLambda4(20.toByte())
                val size = list.size
                val key = ContinuationCallback(keySelector, list, 9.toByte())
                // With classId 3 this helper returns null for each index, so all items share one
                // content type.
                val contentType = CastRowItems3(list, 3.toByte())
                val itemContent = SportUiHubTabsItemsIndexed3(list, function, requester, s)
                // The item content is wrapped as a tracked composable lambda under a fixed key.
                lazyListIntervalContent.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                return Unit
            }
            else -> {
                val keySelector = WgVpnLambda0(16.toByte())
                val size = list.size
                val key = UiFieldLambda(keySelector, list, 24.toByte())
                val contentType = SportHubGroupedGamesItems3(list, 25.toByte())
                val itemContent = SportUiHubTabsItemsIndexed3(list, s, requester, function)
                lazyListIntervalContent.items(size, key, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
                return Unit
            }
        }
    }
}
