/*
 * Fills a lazy list scope with one item per entry of list, serving as the LazyColumn content
 * lambda. Each item's content comes from an itemsIndexed helper that holds every captured value,
 * wrapped in a tracked ComposableLambdaImpl under a fixed key. Content types come from a helper
 * built over the same list.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class PlayerArchiveLambda6(
    val list: List<Any?>,
    val label: String,
    val requester: FocusRequester,
    val scope: CoroutineScope,
    val entries: List<Any?>,
    val listState: LazyListState,
    val position: Int,
    val selection: MutableState<*>,
    val firstRequester: FocusRequester,
    val secondRequester: FocusRequester,
    val subLabel: String,
    val extraLabel: String
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val content = p1 as LazyListIntervalContent
        val size = list.size
        val contentType = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(list, 15.toByte())
        val itemContent = `PlayerArchiveKt$ArchivePanel$lambda$60$lambda$59$lambda$51$lambda$50$lambda$49$$inlined$itemsIndexed$default$3`(
            list,
            label,
            requester,
            scope,
            entries,
            listState,
            position,
            selection,
            firstRequester,
            secondRequester,
            subLabel,
            extraLabel
        )
        // Keys are null, so items are identified by their position. The count is list.size as read
        // when this runs, so a change in the list's size only shows after a new invocation.
        content.items(
            size,
            null,
            contentType,
            ComposableLambdaImpl(
                2039820996,
                true,
                itemContent
            )
        )
        return Unit
    }
}
