/*
 * Runs one of two suspend jobs chosen by classId. Branch 0 publishes a first sports feed state
 * built only from cached games of the enabled leagues, then suspends in AppUpdateDownload with the
 * same league list, map and feed. When General.sportLive is off, branch 0 publishes an empty state
 * instead. Any other classId waits frame by frame until the receiver scope is no longer active.
 */
package com.gallera.stream

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

class SportFeedTask(private val classId: Byte, private val receiver: Any?) {
    suspend fun run() { when (classId.toInt()) {
        0 -> {
            val feed = receiver as ProduceStateScope<SportFeed.State>; if (General.sportLive) {
            val enabled = SportLeagues.enabled()
            val byPath = HashMap<String, List<SportData.Game>>()
            val day = SportData.ymd(0, General.zone())
            for (lg in enabled) {
                val live = lg.kind == 0
                // cache entries are keyed by the day for kind 0 leagues, else by "now"
                val cached = synchronized(SportData.cache) { SportData.cache["${lg.path}|${if (live) day else "now"}"] }
                // Kind 0 entries are keyed by the day, so they are taken whole; entries stored
                // under "now" are filtered down to games on today's date in the current zone.
                val games = cached?.second?.let { if (live) it else it.filter { game -> SportData.onDay(game, day, General.zone()) } }
                // Leagues with no cache entry are left out of byPath, so its size counts only
                // leagues that had cached data.
                if (games != null) byPath[lg.path] = games
            }
            val all = byPath.values.flatten()
            // The second field is forced to 0 when no games were found, so two leagues with empty
            // cached lists give 0, not 2.
            feed.value = SportFeed.State(all, if (all.isEmpty()) 0 else byPath.size, enabled.size, false)
            // coroutineScope does not return until AppUpdateDownload and any coroutines it
            // launches have finished.
            coroutineScope(AppUpdateDownload(enabled, byPath, feed, 7))
        } else feed.value = SportFeed.State(emptyList(), 0, 0, false)
}
        else -> { val receiverJob = receiver as CoroutineScope; while (receiverJob.coroutineContext.isActive) withFrameNanos { } }
    } }
}
