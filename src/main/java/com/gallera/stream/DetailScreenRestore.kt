package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

@Suppress("LocalVariableName")
suspend fun restoreListPosition(
    memKey: String?,
    listState: LazyListState,
    simState: LazyListState,
    castState: LazyListState,
    restored: MutableState<Boolean>,
    similar: MutableState<List<Item>>,
    credits: MutableState<Credits?>,
    restoreReq: FocusRequester
) {
    val key = memKey ?: return
    if (restored.value) return
    // "s:" keys point into the similar row, anything else into the cast row
    val isSim = key.startsWith("s:")
    val payload = key.drop(2)
    val target = if (isSim) {
        val id = payload
        similar.value.indexOfFirst { it.id == id }
    } else {
        val idInt = payload
        credits.value?.cast?.indexOfFirst { it.id.toString() == idInt } ?: -1
    }
    // A missing id returns without setting restored, so a later call can retry once similar or
    // credits load.
    if (target < 0) return
    // Scroll the outer list to its last item first so the inner row exists before it is scrolled;
    // on an empty list this clamps to index 0.
    val safe = (listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0)
    listState.scrollToItem(safe)
    // Let the layout settle for a few frames before and after the inner scroll
    repeat(3) { withFrameNanos { } }
    (if (isSim) simState else castState).scrollToItem(target)
    repeat(3) { withFrameNanos { } }
    // requestFocus can throw when the requester has no attached node; the restore is still marked
    // done.
    runCatching { restoreReq.requestFocus() }
    restored.value = true
}
