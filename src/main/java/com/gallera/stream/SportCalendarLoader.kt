/*
 * Builds the favourite-game calendar for day offsets 0 to 6. For each day it fetches all enabled
 * kind-0 leagues at the same time and keeps only the favourite games. After each day it
 * republishes the calendar state, with duplicates removed and games sorted by start.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// ── Favoriten-Akt.-Woche laden (7 Tage) ─────────────────────────
suspend fun loadCalendar(
    zone: java.util.TimeZone,
    sport: Int,
    calLoaded: MutableState<Boolean>,
    calendar: MutableState<List<SportData.Game>>
) {
    // Any other sport mode, or a false General.sportLive, leaves both states untouched.
    if (sport != -3 || !General.sportLive) return
    calLoaded.value = false
    val all = mutableListOf<SportData.Game>()
    for (off in 0..6) {
        val ymd = SportData.ymd(off, zone)
        // coroutineScope finishes each day before the next starts, so days are fetched one after
        // another. If one fetch fails, the error propagates out and calLoaded stays false.
        val res = coroutineScope {
            SportLeagues.enabled()
                .filter { it.kind == 0 }
                .map { async { SportData.fetch(it, ymd, 40_000) } }
                .awaitAll()
        }.flatten()
        all += res.filter { SportFavs.isFavGame(it) }
        // dedupe
        calendar.value = all.distinctBy { "${it.id}|${it.league}" }.sortedBy { it.start }
    }
    calLoaded.value = true
}
