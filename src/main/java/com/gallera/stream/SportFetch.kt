package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.Request

// Abrufe des Sport-Hubs, je Quelle eine Zeile auf die Fetch-Klassen bzw. SportData.

/** Games of all enabled leagues on the day [day] days from today (zone of General.zone()). */
suspend fun SportData.schedule(day: Int): List<SportData.Game> = coroutineScope {
    SportLeagues.enabled().map { async { LeagueGamesLoader(it, day)() } }.awaitAll().flatten()
}.also { SportFeed.put(it) }

/** A league's current games: today's for team sports, the running events for the others. */
suspend fun SportData.fetchGames(league: SportData.League): List<SportData.Game> =
    if (league.kind == 0) fetch(league, ymd(0, General.zone()), 40_000L)
    else withContext(Dispatchers.IO) { SportLeagueNowLoad(league)() }

// The fetch classes request synchronously, so they run on the IO dispatcher.
suspend fun SportNews.fetch(league: SportData.League): List<SportNews.Article> =
    withContext(Dispatchers.IO) { SportNewsFetch(league)() }

suspend fun SportStandings.fetch(league: SportData.League): List<SportStandings.Group> =
    withContext(Dispatchers.IO) { SportStandingsFetch(league)() }

suspend fun SportTable.fetch(league: SportData.League): List<SportTable.Row> =
    withContext(Dispatchers.IO) { SportTableFetch(league)() }

/** League path -> (fetch time in ms, teams), for the Teams tab. Guarded by synchronized(teamCache). */
private val teamCache = HashMap<String, Pair<Long, List<SportData.Team>>>()

/** The teams of a league from ESPN's teams list, sorted by name; cached for an hour. */
suspend fun SportData.teams(league: SportData.League): List<SportData.Team> {
    val now = System.currentTimeMillis()
    val hit = synchronized(teamCache) { teamCache[league.path] }
    if (hit != null && now - hit.first < 3_600_000L) return hit.second
    val root = withContext(Dispatchers.IO) { J.get("https://site.api.espn.com/apis/site/v2/sports/${league.path}/teams") }
        ?: return hit?.second ?: emptyList()
    val list = J.objs(root.optJSONArray("sports")).flatMap { sp -> J.objs(sp.optJSONArray("leagues")) }
        .flatMap { lg -> J.objs(lg.optJSONArray("teams")) }
        .mapNotNull { it.optJSONObject("team") }
        .map { t ->
            val name = t.optString("displayName")
            SportData.Team(
                name = name,
                short_ = t.optString("shortDisplayName").ifBlank { name },
                abbr = t.optString("abbreviation"),
                logo = t.optString("logo").ifBlank { null }
                    ?: t.optJSONArray("logos")?.optJSONObject(0)?.optString("href")?.takeIf { it.isNotBlank() },
                color = t.optString("color").ifBlank { null },
                id = t.optString("id"),
            )
        }
        .filter { it.name.isNotBlank() && it.id.isNotBlank() }
        .sortedBy { it.name }
    synchronized(teamCache) { teamCache[league.path] = now to list }
    return list
}

/**
 * ESPN's game summary (stats, lineups, events, head to head) parsed by SportMatch.parse; cached in
 * SportMatch.cache for 30 s while the game runs, else 5 min. Null when nothing could be fetched.
 */
suspend fun SportMatch.fetch(game: SportData.Game): SportMatch.Detail? {
    val league = SportData.league(game.league) ?: return null
    val now = System.currentTimeMillis()
    @Suppress("UNCHECKED_CAST")
    val hit = synchronized(cache) { cache[game.key] } as Pair<Long, SportMatch.Detail>?
    val ttl = if (game.state == 1) 30_000L else 300_000L
    if (hit != null && now - hit.first < ttl) return hit.second
    val body = withContext(Dispatchers.IO) {
        try {
            Net.withTimeouts(8, 12).newCall(
                Request.Builder()
                    .url("https://site.api.espn.com/apis/site/v2/sports/${league.path}/summary?event=${game.id}")
                    .header("User-Agent", "GALLERA-Stream").build(),
            ).execute().use { if (it.isSuccessful) it.body?.string() else null }
        } catch (e: Exception) {
            null
        }
    } ?: return hit?.second
    // A malformed body keeps the previous detail.
    val detail = try { parse(game, body) } catch (e: Exception) { return hit?.second }
    synchronized(cache) {
        if (cache.size > 80) cache.clear()
        cache[game.key] = now to detail
    }
    return detail
}

/** Goals of the summary's key events (scoring plays), for the lineup marks. */
fun SportMatch.Detail.goals(): List<SportData.Goal> =
    events.filter { it.goal }.map { SportData.Goal(it.time, it.text) }

/** Yellow and red cards of the summary's key events, for the lineup marks. */
fun SportMatch.Detail.cards(): List<SportData.Card> =
    events.filter { it.type.contains("card", ignoreCase = true) || it.type.contains("karte", ignoreCase = true) }
        .map { SportData.Card(it.time, it.text, it.type.contains("red", ignoreCase = true) || it.type.contains("rot", ignoreCase = true)) }

/**
 * Rebuilds SportWatch's guide slots (running and next 48 h sport programmes of [channels]) and
 * bumps SportWatch.version, so every cached channel match is computed again.
 */
suspend fun SportFix.index(channels: List<Item>) {
    val slots = withContext(Dispatchers.Default) {
        @Suppress("UNCHECKED_CAST")
        val pair = LiveSlotsTask(channels, 0).run() as Pair<List<SportLogic.Slot>, List<SportLogic.Slot>>
        pair.first + pair.second
    }
    SportWatch.slots = slots
    SportWatch.version++
}

/** Adds the sport to the favourite sports, or removes it. */
fun SportHubFavs.toggleSport(ctx: Context, key: String) {
    // init is called before sports is read and toggled.
    init(ctx)
    if (!sports.remove(key)) sports.add(key)
    save(ctx)
}
