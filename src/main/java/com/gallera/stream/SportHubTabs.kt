/*
 * Builds the sports hub's tabs for overview, leagues, teams and favourites from the feed state,
 * the enabled leagues and the stored favourites. buildOverview runs on the Default dispatcher and
 * returns a finished model, so its sorting and channel lookups stay off the main thread. The
 * composables read SportLeagues, SportHubFavs and SportFavs directly while composing. HubLeagues
 * and HubFavorites both draw league rows through LeagueTiles, each passing its own kind number to
 * the click handler. HubTeams keeps the chosen league path in remembered state and loads that
 * league's teams again whenever the path changes.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gallera.stream.StreamUtils.Text
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ─────────────────────────────────────────────────────────────────────────
//  Reiter des Sports Hubs: Übersicht (Modell), Ligen, Teams, Favoriten
// ─────────────────────────────────────────────────────────────────────────

/**
 * Builds the overview from the feed off the main thread: live games (favourites first, then
 * those a channel shows, then by league popularity), today's upcoming games and finished games,
 * the featured game and the per-sport counts.
 */
suspend fun buildOverview(state: SportFeed.State, ctx: HubCtx): HubOverviewModel = withContext(Dispatchers.Default) {
    val games = current(state.games)
    // Channel lookups are the costly part, so each game is resolved once per run.
    val memo = HashMap<String, Boolean>()
    // Booleans sort false before true, so negating the favourite and channel checks puts
    // favourites first, then games with a channel. Ties fall to popularity (lower values first),
    // then group name, then start time. Example: a non-favourite live game with a channel sorts
    // ahead of a non-favourite one without, whatever their popularity. buildOverview_ch fills memo
    // on the way.
    val liveMine = games.filter { it.state == 1 }.sortedWith(
        compareBy(
            { !SportHubFavs.isFavGame(it) },
            { !buildOverview_ch(memo, ctx, it) },
            { popularity(it) },
            { it.groupName },
            { it.start },
        ),
    ).toCollection(ArrayList())
    // Start time comes first here, so popularity and group name only break ties between games that
    // start at the same moment.
    val upcoming = games.filter { it.state == 0 }
        .sortedWith(compareBy({ it.start }, { popularity(it) }, { it.groupName }))
    // Newest results first, favourites ahead.
    val finals = games.filter { it.state == 2 }
        .sortedWith(compareBy({ !SportHubFavs.isFavGame(it) }, { popularity(it) }, { it.groupName }, { -it.start }))
    // This reuses memo, so games already checked while sorting the live list are not looked up
    // again. The result holds only the keys of the games that have a channel.
    val withCh = games.filterTo(ArrayList()) { buildOverview_ch(memo, ctx, it) }.mapTo(HashSet()) { it.key }
    // Keeps the order of SportData.POPULAR and drops names that resolve to no league, as well as
    // leagues that are switched off.
    val popular = SportData.POPULAR.mapNotNull { SportData.league(it) }.filterTo(ArrayList()) { SportLeagues.on(it) }
    // News of the favourite leagues first, then of the popular ones; three feeds at most.
    val favLeagues = SportData.LEAGUES.filter { it.path in SportHubFavs.leagues }
    // distinct drops a favourite league that is also popular, so it fills only one of the slots.
    // Leagues of kind 5 never get a news feed here.
    val newsLeagues = (favLeagues + popular).distinct().filter { it.kind != 5 }.take(3).toCollection(ArrayList())
    // Counts games per value of SportData.sportOf. A sport with no games has no entry in the map
    // rather than a zero.
    val counts = games.groupingBy { SportData.sportOf(it) }.eachCount()
    // The featured game is picked from the already sorted live and upcoming lists, so their order
    // feeds into that choice.
    HubOverviewModel(games, liveMine, upcoming, finals, featured_pick(liveMine, upcoming), withCh, popular, newsLeagues, counts)
}

/** Ligen: gemerkte Ligen, dann je Sportart eine Reihe; ein Klick öffnet die Liga. */
@Composable
fun HubLeagues(ctx: HubCtx) {
    val enabled = SportLeagues.enabled()
    // With no enabled league, the tab shows only the hint and returns before any list is built.
    if (enabled.isEmpty()) {
        HubEmpty(AIcon.Info, "Keine Liga aktiv.", "Ligen schaltest du im Reiter „Sender“ unter „Ligen“ ein.")
        return
    }
    // Only enabled leagues can show up as favourites here. A starred league that is switched off
    // is left out of this row.
    val favs = enabled.filter { it.path in SportHubFavs.leagues }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(8)),
        verticalArrangement = Arrangement.spacedBy(dpx(10)),
    ) {
        // The favourites row passes kind 2 to LeagueTiles and the per-sport rows pass 0, which is
        // handed on to HubLeagueClick.
        if (favs.isNotEmpty()) {
            item("favs") { HubSectionTitle("Meine Ligen") }
            item("favsRow") { LeagueTiles(favs, ctx, 2) }
        }
        // Rows follow the order of SportData.SPORTS, and a sport whose leagues are all off gets
        // neither a title nor a row. The keys are prefixed t and r, so a sport's title and its row
        // never share a key.
        for (sport in SportData.SPORTS) {
            val leagues = enabled.filter { it.sport == sport.key }
            if (leagues.isEmpty()) continue
            item("t" + sport.key) { HubSectionTitle(J.tr(sport.label), true) }
            item("r" + sport.key) { LeagueTiles(leagues, ctx, 0) }
        }
    }
}

/** Reihe von Liga-Kacheln; gemerkte Ligen tragen den Stern. */
@Composable
private fun LeagueTiles(leagues: List<SportData.League>, ctx: HubCtx, kind: Int) {
    LazyRow(contentPadding = PaddingValues(vertical = dpx(6)), horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
        // Tiles are keyed by league path, so a path may occur only once per list. The click lambda
        // is remembered per context and league, so recomposition keeps the same instance.
        items(leagues, key = { it.path }) { l ->
            LogoTile(
                l.name, SportData.leagueLogos[l.path], l.name,
                selected = l.path in SportHubFavs.leagues,
                onClick = remember(ctx, l) { HubLeagueClick(ctx, l, kind) },
            )
        }
    }
}

/**
 * Teams: meine Teams, dann die Teams der gewählten Liga (Teamsport-Ligen); ein Klick öffnet die
 * Team-Seite, gemerkte Teams tragen den Stern.
 */
@Composable
fun HubTeams(ctx: HubCtx) {
    // Only leagues of kind 0 are offered here, the kind that SportData.fetchGames treats as team
    // sports.
    val leagues = SportLeagues.enabled().filter { it.kind == 0 }
    if (leagues.isEmpty()) {
        HubEmpty(AIcon.Info, "Keine Liga aktiv.", "Ligen schaltest du im Reiter „Sender“ unter „Ligen“ ein.")
        return
    }
    // A favourite league is chosen first, else the most popular enabled one.
    var path by remember {
        // The start path is computed once. POPULAR.indexOf returns -1 for names that are not
        // listed, and those map to 99 so they sort after the listed ones. Example: a league at
        // index 2 beats one at index 5, and both beat one not in the list. Because leagues is not
        // empty here, minByOrNull returns a league.
        mutableStateOf(
            (leagues.firstOrNull { it.path in SportHubFavs.leagues }
                ?: leagues.minByOrNull { SportData.POPULAR.indexOf(it.name).let { i -> if (i < 0) 99 else i } })!!.path,
        )
    }
    // If the remembered path is no longer among the enabled team leagues, the first one is shown
    // instead.
    val league = leagues.firstOrNull { it.path == path } ?: leagues.first()
    val teams by produceState<List<SportData.Team>?>(null, league.path) {
        // produceState keeps its last value when its key changes, so the value is reset to null
        // first. Without this, the previous league's teams would stay on screen until the new list
        // arrives.
        value = null
        value = SportData.teams(league)
    }
    val mine = SportHubFavs.teamList()
    Column(Modifier.fillMaxSize()) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(4)),
            horizontalArrangement = Arrangement.spacedBy(dpx(10)),
        ) {
            // Choosing a chip only changes path. That recomposes with the new league and restarts
            // the team load under the new key.
            items(leagues, key = { it.path }) { l -> HubChip(l.name, l.path == league.path) { path = l.path } }
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(8)),
            verticalArrangement = Arrangement.spacedBy(dpx(10)),
        ) {
            if (mine.isNotEmpty()) {
                item("mine") { HubSectionTitle("Meine Teams") }
                item("mineRow") {
                    LazyRow(contentPadding = PaddingValues(vertical = dpx(6)), horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
                        items(mine, key = { it.key }) { tf ->
                            LogoTile(tf.name, tf.logo, tf.short, selected = true, onClick = remember(tf, ctx) { TeamFavOpener(tf, ctx, 0) })
                        }
                    }
                }
            }
            item("lt") { HubSectionTitle(league.name, true) }
            // Copied to a local so the when branches can smart-cast the delegated state.
            val list = teams
            when {
                // null means the load is still running. An empty list means SportData.teams
                // finished with nothing, either from an empty reply or from a failed request with
                // no cached list.
                list == null -> item("load") { HubLoading("Lade Teams …") }
                list.isEmpty() -> item("none") {
                    HubEmpty(AIcon.Warning, "Keine Teams", "ESPN hat für diese Liga gerade keine Teams geliefert.")
                }
                // Six tiles a row, so the grid reads top to bottom with the remote.
                else -> items(list.chunked(6), key = { "row" + it.first().id }) { row ->
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
                        // Stars come from SportFavs, and a click opens the team page for the
                        // league that is selected right now.
                        items(row, key = { it.id }) { t ->
                            LogoTile(
                                t.name, t.logo, t.abbr.ifBlank { t.short_ }, selected = SportFavs.has(t),
                                onClick = remember(league, ctx, t) { { ctx.nav.open(HubPage.Team(league, t)) } },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Favoriten: gemerkte Teams, Ligen, Spieler und Sportarten, darunter die laufenden Spiele der
 * Favoriten, ihre Spiele der nächsten sieben Tage und die letzten Ergebnisse.
 */
@Composable
fun HubFavorites(state: SportFeed.State, ctx: HubCtx) {
    val context = LocalContext.current
    val games = current(state.games)
    // Favourite live games and results come from the current feed. The upcoming favourites come
    // from the separate calendar load below.
    val favGames = games.filter { SportHubFavs.isFavGame(it) }
    // Live favourites are ordered by popularity, lower values first. Results are ordered newest
    // first by start time.
    val live = favGames.filter { it.state == 1 }.sortedBy { popularity(it) }
    val results = favGames.filter { it.state == 2 }.sortedByDescending { it.start }
    val teams = SportHubFavs.teamList()
    val leagues = SportData.LEAGUES.filter { it.path in SportHubFavs.leagues }
    val players = SportHubFavs.players.toList()
    // The next seven days of the favourite teams' games (loadCalendar's favourites-week mode, -3).
    val calLoaded = remember { mutableStateOf(false) }
    val calendar = remember { mutableStateOf<List<SportData.Game>>(emptyList()) }
    // Keyed on the number of favourite keys, so adding or removing a favourite reloads the
    // calendar. loadCalendar receives the remembered holders for the loaded flag and for the
    // games.
    LaunchedEffect(SportFavs.keys.size) { loadCalendar(General.zone(), -3, calLoaded, calendar) }
    // Sports count here too, so choosing a sport alone is enough to hide the empty hint.
    val nothing = teams.isEmpty() && leagues.isEmpty() && players.isEmpty() && SportHubFavs.sports.isEmpty()
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(8)),
        verticalArrangement = Arrangement.spacedBy(dpx(8)),
    ) {
        if (nothing) {
            item("empty") {
                HubEmpty(
                    AIcon.Star, "Noch keine Favoriten",
                    "Merke dir Teams, Ligen und Spieler auf ihren Seiten oder wähle unten deine Sportarten.",
                )
            }
        }
        if (teams.isNotEmpty()) {
            item("teamsT") { HubSectionTitle("Meine Teams") }
            item("teams") {
                LazyRow(contentPadding = PaddingValues(vertical = dpx(6)), horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
                    items(teams, key = { it.key }) { tf ->
                        LogoTile(tf.name, tf.logo, tf.short, selected = true, onClick = remember(tf, ctx) { TeamFavOpener(tf, ctx, 1) })
                    }
                }
            }
        }
        if (leagues.isNotEmpty()) {
            item("leaguesT") { HubSectionTitle("Meine Ligen") }
            item("leagues") { LeagueTiles(leagues, ctx, 1) }
        }
        if (players.isNotEmpty()) {
            item("playersT") { HubSectionTitle("Meine Spieler") }
            item("players") {
                LazyRow(contentPadding = PaddingValues(vertical = dpx(6)), horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
                    items(players, key = { it.id }) { p ->
                        LogoTile(p.name, p.photo, p.name.take(2), selected = true, onClick = remember(p, ctx) { HubTabsAction(p, ctx, 7) })
                    }
                }
            }
        }
        // This row is shown even with no favourites, because the empty hint points the user to it
        // for choosing sports.
        item("sportsT") { HubSectionTitle("Meine Sportarten") }
        item("sports") {
            LazyRow(contentPadding = PaddingValues(vertical = dpx(6)), horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
                items(SportData.SPORTS, key = { it.key }) { s ->
                    // Logo of the first league of this sport, if any.
                    val l = SportData.LEAGUES.firstOrNull { it.sport == s.key }
                    // A click goes through toggleSport, which loads the stored favourites, flips
                    // this sport and saves them.
                    LogoTile(
                        J.tr(s.label), if (l != null) SportData.leagueLogos[l.path] else null, s.label,
                        selected = s.key in SportHubFavs.sports,
                        onClick = remember(context, s) { { SportHubFavs.toggleSport(context, s.key) } },
                    )
                }
            }
        }
        // Keys are prefixed l, n and r, so a game listed in two sections never repeats a key in
        // the same column.
        if (live.isNotEmpty()) {
            item("liveT") { HubSectionTitle("Jetzt live") }
            items(live.size, key = { "l" + live[it].key }) { HubFavoriteItem(live, ctx, 0)(this, it) }
        }
        // This section depends on SportFavs rather than on the lists above. It shows the
        // calendar's scheduled games, or a loading line while the calendar has not loaded, or else
        // an empty note.
        if (SportFavs.keys.isNotEmpty()) {
            item("nextT") { HubSectionTitle("Als Nächstes") }
            val next = calendar.value.filter { it.state == 0 }
            when {
                next.isNotEmpty() -> items(next.size, key = { "n" + next[it].key }) { HubFavoriteItem(next, ctx, 5)(this, it) }
                !calLoaded.value -> item("nextL") { HubLoading("Lade Spiele …") }
                else -> item("nextE") {
                    Text("In den nächsten Tagen keine Spiele deiner Favoriten.", fontSize = spx(15), color = Muted)
                }
            }
        }
        if (results.isNotEmpty()) {
            item("resT") { HubSectionTitle("Letzte Ergebnisse") }
            items(results.size, key = { "r" + results[it].key }) { HubFavoriteItem(results, ctx, 4)(this, it) }
        }
    }
}
