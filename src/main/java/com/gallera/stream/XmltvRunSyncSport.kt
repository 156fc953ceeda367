package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Chargements sportifs appelés depuis XmltvRunSync.kt (loadSportsHub, asyncLeagues).

/**
 * Matchs du jour [date] de toutes les ligues, chargés en parallèle : une liste par ligue (vide
 * pour une ligue en échec). Le jour affiché ([day], 0 = aujourd'hui) se garde 1 min, les autres
 * 10 min.
 */
internal suspend fun MetaRepo.get(date: String, day: MutableIntState): List<List<SportData.Game>> = coroutineScope {
    val ttl = if (day.intValue == 0) 60_000L else 600_000L
    SportData.LEAGUES.map { l ->
        async { runCatching { SportData.fetch(l, date, ttl) }.getOrDefault(emptyList()) }
    }.awaitAll()
}

/** Recharge les matchs du jour d'une ligue (cache d'une minute). */
internal suspend fun onRestartLeague(league: SportData.League): List<SportData.Game> =
    SportData.fetch(league, SportData.ymd(0, General.zone()), 60_000L)
