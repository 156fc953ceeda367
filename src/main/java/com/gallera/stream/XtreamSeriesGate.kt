package com.gallera.stream

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the full series for a lazy item; flags failure when nothing or only lazy episodes come back. */

private suspend fun checkFullSeries(full: MutableState<Item?>,failed: MutableState<Boolean>, lazy: Item) {
    // An already loaded series is never fetched again.
    if (full.value != null) return
    // A retry clears any earlier failure first.
    failed.value = false
 // A null result, or one still made only of placeholder episodes, falls through and counts as
 // failure.
 withContext(Dispatchers.IO) { XtreamSeries.load(lazy) }?.let { if (!XtreamApiLogic.isLazySeries(it)) { full.value = it; return } }
    failed.value = true
}

/** Loads the full series on the IO dispatcher and stores the result, null included, in the given state. */
private suspend fun fetchSeriesFailed(lazy: Item,failed: MutableState<Item?>) { failed.value = withContext(Dispatchers.IO) { XtreamSeries.load(lazy) } }
