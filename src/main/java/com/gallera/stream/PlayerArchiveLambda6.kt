/*
 * Fills a lazy list scope with one item per entry of list, serving as the LazyColumn content
 * lambda. Each item's content is the day row (ArchivePanelDayRow), which holds every captured value.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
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
        val content = p1 as LazyListScope
        val size = list.size
        // Keys are null, so items are identified by their position. The count is list.size as read
        // when this runs, so a change in the list's size only shows after a new invocation.
        @Suppress("UNCHECKED_CAST")
        content.items(size, null, { null }) { i ->
            ArchivePanelDayRow(list as List<String>, label, requester, scope, entries as List<EpgEntry>, listState, position,
                selection as MutableState<String>, firstRequester, secondRequester, subLabel, extraLabel).invoke(this, i)
        }
        return Unit
    }
}
