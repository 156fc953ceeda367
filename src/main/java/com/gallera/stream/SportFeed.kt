package com.gallera.stream

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The hub feed's fetch loop (SportFeedTask, kind 7): today's games of [enabled] league by league
 * into [byPath] and [feed], then again every 45 s while a game is live, else every 3 min.
 */
class AppUpdateDownload(
    private val enabled: List<SportData.League>,
    private val byPath: HashMap<String, List<SportData.Game>>,
    private val feed: ProduceStateScope<SportFeed.State>,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (kind == 7) {
            val all = loadAll(enabled, byPath) { feed.value = it }
            delay(if (all.any { it.state == 1 }) 45_000L else 180_000L)
        }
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
