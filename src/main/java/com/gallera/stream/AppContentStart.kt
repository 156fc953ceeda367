/*
 * Computes maxSeason for the item on the IO dispatcher, then passes it with the title, url and
 * start position to appContentStartFull.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun appContentStart(
    it: Item,
    title: String,
    url: String,
    startMs: Long,
    loadingEps: BooleanArray,
    ctx: Context,
    all: List<Item>,
    playing: MutableState<Item?>
) {
    try {
        val d = withContext(Dispatchers.IO) { maxSeason(it) }
        appContentStartFull(ctx, all, playing, d, title, url, startMs)
    } finally {
        // Runs even when either call throws, so the first loadingEps slot is reset on every exit.
        loadingEps[0] = false
    }
}
