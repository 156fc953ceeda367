/*
 * Draws one filter pill in a lazy row. The element at index is read as a playlist number and
 * looked up in PlaylistStore.lists, and the label falls back to "Playlist" when no playlist has
 * that number. The pill is shown selected and carries the focus requester only when that number
 * equals vodColCount. Its click handler is remembered per number.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class VodTiviLambda7(
    private val vodSubCategories: List<*>,
    private val vodColCount: Int,
    private val gridState: FocusRequester,
    private val importProgress: MutableIntState
) {
    @Composable
    operator fun invoke(`$this$LazyRow`: LazyItemScope, index: Int) {
        val upsertOffline = (vodSubCategories[index] as Number).toInt()
        val playlist = PlaylistStore.lists.getOrNull(upsertOffline)
        val key = if (upsertOffline == vodColCount) Modifier.focusRequester(gridState) else Modifier
        val onClick = remember(upsertOffline) { VodTiviLambda17(upsertOffline, importProgress, 0) }
        Afr.FilterPill(
            playlist?.name ?: "Playlist",
            upsertOffline == vodColCount,
            key,
            enabled = true,
            onClick = onClick
        )
    }
}
