package com.gallera.stream

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Publishes today's games of the enabled leagues for the sport hub until cancelled (SportFeed.put
 * keeps the latest state of every game): first what the cache holds, then each league as it
 * answers, then again every 45 s while a game is live, else every 3 min. With live results off,
 * one empty state is published and nothing is fetched.
 */
suspend fun followSportFeed(emit: (SportFeed.State) -> Unit) {
    if (!General.sportLive) {
        emit(SportFeed.State(emptyList(), 0, 0, false))
        return
    }
    val enabled = SportLeagues.enabled()
    val byPath = LinkedHashMap<String, List<SportData.Game>>()
    val day = SportData.ymd(0, General.zone())
    for (lg in enabled) {
        val byDate = lg.kind == 0
        // cache entries are keyed by the day for kind 0 leagues, else by "now"
        val cached = synchronized(SportData.cache) { SportData.cache["${lg.path}|${if (byDate) day else "now"}"] }
        // Entries keyed by "now" are narrowed to games on day.
        val games = cached?.second?.let { if (byDate) it else it.filter { g -> SportData.onDay(g, day, General.zone()) } }
        if (games != null) byPath[lg.path] = games
    }
    val cachedAll = byPath.values.flatten()
    // Cached games are published before anything is fetched.
    emit(SportFeed.State(cachedAll, if (cachedAll.isEmpty()) 0 else byPath.size, enabled.size, false))
    while (true) {
        val all = loadAll(enabled, byPath, emit)
        delay(if (all.any { it.state == 1 }) 45_000L else 180_000L)
    }
}

/**
 * Fetches today's games of [enabled] in parallel into [byPath], publishing a state after each
 * league; the last state is failed when no league could be fetched and nothing is known.
 */
private suspend fun loadAll(
    enabled: List<SportData.League>,
    byPath: MutableMap<String, List<SportData.Game>>,
    emit: (SportFeed.State) -> Unit,
): List<SportData.Game> {
    val day = SportData.ymd(0, General.zone())
    val lock = Mutex()
    var done = 0
    var ok = 0
    coroutineScope {
        enabled.map { lg ->
            async {
                // Today re-polls within 40 s, like the league pages.
                val games = SportData.fetch(lg, day, 40_000L)
                val fine = SportData.lastOk
                lock.withLock {
                    done++
                    if (fine) ok++
                    byPath[lg.path] = games
                    SportFeed.put(games)
                    emit(SportFeed.State(byPath.values.flatten(), done, enabled.size, false))
                }
            }
        }.awaitAll()
    }
    val all = byPath.values.flatten()
    emit(SportFeed.State(all, done, enabled.size, ok == 0 && enabled.isNotEmpty() && all.isEmpty()))
    return all
}
