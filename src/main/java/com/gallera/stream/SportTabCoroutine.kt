/*
 * Loads and refreshes data for a sports tab and writes every result into Compose state holders
 * that the caller passes in. Games for the chosen day are fetched for all sports in parallel and
 * then repolled on a timer. Live guide entries are refreshed once a minute. Metadata, item info
 * and focus are handled once per call, and a debounced metadata search is exposed as state. The
 * looping functions never return and stop only when their coroutine is cancelled.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.focus.FocusRequester

import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun loadSportGames(
    zone: TimeZone,
    games: MutableState<List<SportData.Game>>,
    gamesLoaded: MutableState<Boolean>,
    day: MutableIntState,
    gamesOk: MutableState<Boolean>
) {
    // When live sports are off, the list is cleared and marked unloaded, and no polling starts.
    if (!General.sportLive) {
        games.value = emptyList()
        gamesLoaded.value = false
        return
    }
    gamesLoaded.value = false
    while (true) {
        val date = SportData.ymd(day.intValue, zone)
        // coroutineScope waits for every per-sport fetch on the IO dispatcher and fails as a whole
        // if one throws; awaitAll keeps SPORTS order before the list is flattened and sorted by
        // start.
        val fetched = coroutineScope {
            SportData.SPORTS.map { sport -> async(Dispatchers.IO) { SportData.fetch(sport, date) } }.awaitAll()
        }
        games.value = fetched.flatten().sortedBy { it.start }
        // gamesOk reads the shared lastOk flag only after all fetches have finished.
        gamesOk.value = SportData.lastOk
        gamesLoaded.value = true
        // Poll faster while any game is live
        val anyLive = games.value.any { it.state == 1 }
        val delay = if (anyLive) 45_000L else 180_000L
        delay(delay)
    }
}

private suspend fun prefetchSportInfo(
    context: Context,
    item: Item,
    displayed: List<Item>,
    day: MutableIntState
) {
    if (item.kind != Kind.MOVIE) return
    if (displayed.size < 2) return
    VideoInfoStore.init(context)
    // Only the first six displayed items are checked; already-probed URLs are skipped with no
    // pause, while each fetch is followed by a 350 ms pause.
    displayed.take(6).forEach { item ->
        if (VideoInfoStore.probed(item.url)) return@forEach
        val probed = withContext(Dispatchers.IO) { ProviderInfo.fetch(context, item) }
        if (probed) day.intValue++
        delay(350)
    }
}

private suspend fun refreshSportEpg(
    liveItem: Item?,
    nowNext: MutableState<List<Epg.Entry>>,
    playReq: MutableState<PlayReq>
) {
    // Clearing first means a non-live request or a null item leaves an empty list rather than
    // stale entries.
    nowNext.value = emptyList()
    if (!playReq.value.live || liveItem == null) return
    while (true) {
        val entries = Epg.now(liveItem)
        nowNext.value = entries
        delay(60_000L)
    }
}

suspend fun focusSportSettings(
    firstFocus: MutableState<Int?>,
    choice: MutableState<ChoiceRequest?>,
    focus: List<FocusRequester>
) {
    val target = firstFocus.value
    if (choice.value != null || target == null) return
    // The short wait lets the target attach its FocusRequester, and runCatching absorbs errors
    // such as a bad index.
    delay(30)
    runCatching { focus[target].requestFocus() }
    delay(100)
    // Resetting to null after the pause keeps a later run from refocusing.
    firstFocus.value = null
}

private suspend fun loadSportMeta(
    context: Context,
    item: Item,
    meta: MutableState<Meta?>,
    checked: MutableState<Boolean>
) {
    val cur = meta.value
    when {
        // The first lookup happens once even if it returns null; an existing meta with a positive
        // tmdbId but no overview is retried, and a null retry keeps the old value.
        cur == null && !checked.value -> {
            meta.value = MetaRepo.basic(context, item)
            checked.value = true
        }
        cur != null && cur.overview == null && cur.tmdbId > 0 -> {
            MetaRepo.basic(context, item)?.let { meta.value = it }
        }
    }
}

/**
 * Any change to the query or kind restarts the producer and cancels a pending search, so the 300
 * ms delay debounces typing; trimmed queries shorter than two characters give an empty list.
 */
@Composable
private fun produceRouteMetaSearch(query: MutableState<String>, kind: Kind): State<List<Meta>> = produceState(
    initialValue = emptyList(),
    query.value,
    kind
) {
    val clean = query.value.trim()
    if (clean.length < 2) {
        value = emptyList()
        return@produceState
    }
    delay(300)
    value = withContext(Dispatchers.IO) { MetaRepo.search(clean, kind) }
}
