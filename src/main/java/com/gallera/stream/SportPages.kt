/*
 * Draws the sports hub's detail pages: match center, league, team, player, and the list of
 * channels that show a game. Each page loads its data with produceState, keyed on what it shows,
 * and lays the data out in a LazyColumn through LazyListScope helpers such as overviewItems,
 * standingsItems, leaderItems, gameList and teamGames. The match and watch pages prefer the copy
 * in SportFeed.latest over the game they were opened with, so scores follow feed updates without a
 * reload. Team and player favourites are written to SportFavs and SportHubFavs and saved right
 * away. Manual channel choices go to SportFix, and playback goes through ctx.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.gallera.stream.StreamUtils.Text
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

// ─────────────────────────────────────────────────────────────────────────
//  Seiten des Sports Hubs: Match Center, Liga, Team, Spieler, Wo läuft's
// ─────────────────────────────────────────────────────────────────────────

private val LIST_PADDING = PaddingValues(bottom = 40.dp)

/** Zwei Spalten Beschriftung/Wert, z. B. Spielort oder Steckbrief. */
@Composable
private fun InfoRow(label: String, value: String) {
    // The label column has a fixed width, so values line up across rows that follow each other.
    FRow {
        Text(label, Modifier.width(dpx(220)), color = Muted, fontSize = spx(15))
        Text(value, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(16), noTranslate = true)
    }
}

// ── Match Center ─────────────────────────────────────────────────────────

/**
 * Match Center eines Spiels: Kopf mit Stand und Aktionen (ansehen, Teams, Liga, Score-Overlay),
 * darunter Übersicht, Statistik, Aufstellung, Ticker und Vergleich aus ESPNs Spielzusammenfassung.
 * The score follows the hub feed; the summary is fetched again every 30 s while the game runs.
 */
@Composable
fun MatchCenterPage(game: SportData.Game, ctx: HubCtx) {
    val context = LocalContext.current
    // A newer copy from the feed replaces the game passed in, so the header score updates while
    // the page is open.
    val g = SportFeed.latest[game.key] ?: game
    val league = SportData.league(g.league)
    // Keyed on the game key, so the loop starts once per game shown. Each pass reads the feed's
    // latest copy, and a null from fetch keeps the previous detail. The loop ends as soon as that
    // copy is not live (state 1), so scheduled and finished games are fetched once. Live games are
    // fetched again every 30 s.
    val detail by produceState<SportMatch.Detail?>(null, g.key) {
        while (true) {
            SportMatch.fetch(SportFeed.latest[game.key] ?: game)?.let { value = it }
            if ((SportFeed.latest[game.key] ?: game).state != 1) break
            delay(30_000L)
        }
    }
    val d = detail
    // Tabs are listed only for data that exists. Every tab other than Übersicht and Feld therefore
    // needs a loaded detail.
    val tabs = buildList {
        add("Übersicht")
        if (g.solo) add("Feld")
        if (d != null && d.stats.isNotEmpty()) add("Statistik")
        if (d != null && (d.home != null || d.away != null)) add("Aufstellung")
        if (d != null && d.comments.isNotEmpty()) add("Ticker")
        if (d != null && (d.h2h.isNotEmpty() || d.form.isNotEmpty())) add("Vergleich")
    }
    var tab by remember { mutableStateOf("Übersicht") }
    // The remembered choice may name a tab that is not offered, or not offered yet. It then falls
    // back to Übersicht without being overwritten, so the tab comes back once its data arrives.
    val shown = if (tab in tabs) tab else "Übersicht"
    val tabRow = remember { FocusRequester() }
    // Solo events use their title, or the group name when the title is blank. Other games show
    // both short team names.
    val title = if (g.solo) g.title.ifBlank { g.groupName } else "${g.home.short_} – ${g.away.short_}"
    HubPageFrame(
        title, listOf(g.groupName, g.note).filter { it.isNotBlank() }.distinct().joinToString(" · "),
        { ctx.nav.pop() }, FocusRequester.Default, true,
    ) {
        LazyColumn(Modifier.fillMaxSize(), contentPadding = LIST_PADDING, verticalArrangement = Arrangement.spacedBy(dpx(8))) {
            item("head") {
                HubPanel(Modifier.fillMaxWidth()) {
                    MatchHeader(g, 96)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(dpx(10))) {
                        item { WatchLiveButton(ctx.chans(g), null) { ctx.watch(g) } }
                        // Team pills need a known league and a non-blank team id. A team without
                        // an id gets no pill.
                        if (league != null && !g.solo) {
                            for (t in listOf(g.home, g.away)) {
                                if (t.id.isNotBlank()) item {
                                    FilterPill(t.short_, SportFavs.has(t), Modifier.trackFocus(), emphasize = true) {
                                        ctx.nav.open(HubPage.Team(league, t))
                                    }
                                }
                            }
                        }
                        if (league != null) item {
                            FilterPill(league.name, false, Modifier.trackFocus(), trailing = AIcon.Lists) { ctx.nav.open(HubPage.League(league)) }
                        }
                        // The overlay pill is left out for solo games and finished ones.
                        if (!g.solo && g.state != 2) item {
                            // init runs before the pinned set is read, so the label matches the
                            // stored overlay choices.
                            SportAlerts.init(context)
                            val pinned = g.key in SportAlerts.pinned
                            FilterPill(
                                if (pinned) "Score-Overlay: An" else "Score-Overlay: Aus", pinned, Modifier.trackFocus(),
                                trailing = AIcon.Live,
                            ) { SportAlerts.togglePin(context, g) }
                        }
                    }
                }
            }
            // The tab row is left out when Übersicht is the only tab.
            if (tabs.size > 1) item("tabs") { HubTabs(tabs, shown, tabRow) { tab = it } }
            when {
                // Feld is checked before the detail, because the field comes from the game itself
                // and can be shown without a summary.
                shown == "Feld" -> fieldItems(g)
                d == null && shown == "Übersicht" -> item("load") { HubLoading("Lade Details …") }
                // With no detail and any tab other than Übersicht, nothing is drawn. This branch
                // also lets the branches below use d as non-null.
                d == null -> {}
                shown == "Statistik" -> statItems(d)
                shown == "Aufstellung" -> lineupItems(d, league, ctx)
                shown == "Ticker" -> items(d.comments.size) { i -> EventLine(d.comments[i]) }
                shown == "Vergleich" -> compareItems(d, ctx)
                else -> overviewItems(g, d)
            }
        }
    }
}

/** Ereigniszeile: Minute, Zeichen, Text. */
@Composable
private fun EventLine(ev: SportMatch.Ev) {
    FRow {
        Text(ev.time, Modifier.width(dpx(80)), color = Color(Look.getAccent2().toULong()), fontSize = spx(15), fontWeight = FontWeight.Bold, noTranslate = true)
        // Goal events get the goal mark whatever their type. Any other event passes its type to
        // EventMark.
        Box(Modifier.width(dpx(24)), contentAlignment = Alignment.Center) { EventMark(if (ev.goal) "goal" else ev.type) }
        Text(ev.text, Modifier.weight(1f), color = Color(Tok.TextMid.toULong()), fontSize = spx(15), noTranslate = true)
    }
}

/**
 * Each line is shown only when its text is not blank. The venue from the summary takes precedence
 * over the one on the game.
 */
private fun LazyListScope.overviewItems(g: SportData.Game, d: SportMatch.Detail) {
    if (d.summary.isNotBlank()) item("sum") {
        Text(d.summary, Modifier.padding(horizontal = dpx(4)), color = Color(Tok.TextMid.toULong()), fontSize = spx(16), noTranslate = true)
    }
    if (d.events.isNotEmpty()) {
        item("evT") { HubSectionTitle("Wichtige Ereignisse") }
        items(d.events.size) { i -> EventLine(d.events[i]) }
    }
    val venue = d.venue.ifBlank { g.venue }
    if (venue.isNotBlank()) item("venue") { InfoRow(J.tr("Ort"), venue) }
    if (d.attendance.isNotBlank()) item("att") { InfoRow(J.tr("Zuschauer"), d.attendance) }
    if (g.tv.isNotBlank()) item("tv") { InfoRow("TV", g.tv) }
    // The kick-off line appears only for scheduled games (state 0) whose summary has neither
    // events nor text yet.
    if (d.events.isEmpty() && d.summary.isBlank() && g.state == 0) item("soon") {
        Text("Anstoß " + dateTimeLabel(g.start), Modifier.padding(horizontal = dpx(4)), color = Muted, fontSize = spx(15))
    }
}

/** Teilnehmerfeld eines Rennens oder Turniers. */
private fun LazyListScope.fieldItems(g: SportData.Game) {
    // An empty field shows a placeholder and returns before any participant rows are added.
    if (g.field.isEmpty()) {
        item("noField") { HubEmpty(AIcon.Info, "Noch kein Teilnehmerfeld", "") }
        return
    }
    // Lazy list keys must be unique, so the key joins id, position and name rather than relying on
    // the id alone.
    items(g.field, key = { "f" + it.id + it.pos + it.name }) { e ->
        FRow {
            // A blank position shows a dash, so the rank column is never empty.
            Text(e.pos.ifBlank { "–" }, Modifier.width(dpx(44)), color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold, noTranslate = true)
            TeamLogo(e.flag, "", dpx(24))
            Text(e.name, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(16), noTranslate = true)
            if (e.extra.isNotBlank()) Text(e.extra, color = Muted, fontSize = spx(14), noTranslate = true)
            if (e.value.isNotBlank()) Text(e.value, Modifier.width(dpx(80)), color = Color(Look.getAccent2().toULong()), fontSize = spx(16), fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.End, noTranslate = true)
        }
    }
}

/** Statistik: Heimwert, Balken und Bezeichnung, Gastwert. */
private fun LazyListScope.statItems(d: SportMatch.Detail) {
    // Values are parsed after trailing percent signs are trimmed, so "55%" becomes 55 and "12"
    // stays 12. Anything else, such as "3-1", gives null and no bar.
    items(d.stats, key = { "s" + it.label }) { s ->
        val h = s.home.trimEnd('%').toFloatOrNull()
        val a = s.away.trimEnd('%').toFloatOrNull()
        FRow {
            Text(s.home, Modifier.width(dpx(90)), color = Color(Tok.TextHi.toULong()), fontSize = spx(17), fontWeight = FontWeight.Bold, noTranslate = true)
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(s.label, color = Muted, fontSize = spx(14), noTranslate = true)
                // Bars only when both values are numbers.
                if (h != null && a != null && h + a > 0f) {
                    // The two segments split the bar's width by their weights. Example: 60 and 40
                    // give 60 % and 40 % of the width, while 7 and 0 give almost all of it to the
                    // home side.
                    Row(Modifier.fillMaxWidth().height(dpx(6)).clip(CircleShape).background(Color(Tok.Line.toULong()))) {
                        // Modifier.weight accepts only values above zero, so a zero or negative
                        // value is raised to 0.001 and its segment becomes a sliver.
                        Box(Modifier.weight(h.coerceAtLeast(0.001f)).height(dpx(6)).background(Color(Look.getAccent1().toULong())))
                        Box(Modifier.weight(a.coerceAtLeast(0.001f)).height(dpx(6)).background(Color(Look.getAccent2().toULong())))
                    }
                }
            }
            Text(s.away, Modifier.width(dpx(90)), color = Color(Tok.TextHi.toULong()), fontSize = spx(17), fontWeight = FontWeight.Bold, textAlign = TextAlign.End, noTranslate = true)
        }
    }
}

/** Aufstellungen beider Teams: Startelf und Ersatzbank, bzw. die Spielertabellen ohne Aufstellung. */
private fun LazyListScope.lineupItems(d: SportMatch.Detail, league: SportData.League?, ctx: HubCtx) {
    // Goals and cards are derived once per detail and shared by every PlayerLine of both teams.
    val goals = d.goals()
    val cards = d.cards()
    // Home comes first, then away. A side with no data is skipped, title and all.
    for ((label, side) in listOf("Heim" to d.home, "Gast" to d.away)) {
        if (side == null) continue
        // The formation, when known, is appended to the side's title after a dot.
        item("lt$label") { HubSectionTitle(J.tr(label) + if (side.formation.isNotBlank()) " · " + side.formation else "", true) }
        // The block index is part of the keys below, so several blocks of one side don't clash.
        side.blocks.forEachIndexed { bi, block ->
            if (block.labels.isEmpty()) {
                // Lineup: starters first, then the bench.
                val starters = block.players.filter { it.starter }
                val bench = block.players.filter { !it.starter }
                // Each sub-title is drawn only when its group has players. Player rows are added
                // without keys.
                if (starters.isNotEmpty()) item("st$label$bi") { Text("Startelf", Modifier.padding(start = dpx(12), top = dpx(4)), color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold) }
                items(starters.size) { i -> PlayerLine(starters[i], goals, cards, league, ctx) }
                if (bench.isNotEmpty()) item("be$label$bi") { Text("Ersatzbank", Modifier.padding(start = dpx(12), top = dpx(4)), color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold) }
                items(bench.size) { i -> PlayerLine(bench[i], goals, cards, league, ctx) }
            } else {
                // Stat table: its name and column labels, then one line per player.
                item("bt$label$bi") {
                    Row(Modifier.fillMaxWidth().padding(start = dpx(14), end = dpx(14), top = dpx(6))) {
                        Text(block.name, Modifier.weight(1f), color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold, noTranslate = true)
                        // At most six column labels are shown, matching the six stat values
                        // PlayerLine draws at the same width, so headers and values line up.
                        for (l in block.labels.take(6)) Text(l, Modifier.width(dpx(64)), color = Muted, fontSize = spx(13), textAlign = TextAlign.End, noTranslate = true)
                    }
                }
                items(block.players.size) { i -> PlayerLine(block.players[i], goals, cards, league, ctx) }
            }
        }
    }
}

/**
 * Spielerzeile der Aufstellung: Nummer, Name, Position, Tore und Karten, Ein-/Auswechslung und
 * die ersten Werte der Statistik; öffnet die Spielerseite.
 */
@Composable
fun PlayerLine(player: SportMatch.Player, goals: List<SportData.Goal>, cards: List<SportData.Card>, league: SportData.League?, ctx: HubCtx) {
    // A row opens the player page only with a known league and a player id. Otherwise FRow gets
    // null as its action.
    val open: (() -> Unit)? = if (league != null && player.id.isNotBlank()) {
        remember(player, league, ctx) { { ctx.nav.open(HubPage.Player(league, player.id, player.name)) } }
    } else null
    // Events name the player in their text, so a mark counts the events that mention the name.
    val scored = goals.count { player.name.isNotBlank() && it.text.contains(player.name) }
    // Cards are kept as a list rather than a count, so each booking can draw its own yellow or red
    // mark. A blank name matches no event.
    val booked = cards.filter { player.name.isNotBlank() && it.text.contains(player.name) }
    FRow(open) {
        Text(player.jersey, Modifier.width(dpx(44)), color = Color(Look.getAccent2().toULong()), fontSize = spx(16), fontWeight = FontWeight.Bold, noTranslate = true)
        Text(player.name, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(16), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
        // One goal mark is drawn per counted event. Example: two goal texts that contain the name
        // give two marks.
        repeat(scored) { EventMark("goal") }
        for (c in booked) EventMark(if (c.red) "red" else "yellow")
        // A sub value of "in" gives an up arrow in the accent colour. Any other non-blank value
        // gives a muted down arrow.
        if (player.sub.isNotBlank()) Text(if (player.sub == "in") "↑" else "↓", color = if (player.sub == "in") Color(Look.getAccent2().toULong()) else Muted, fontSize = spx(16), noTranslate = true)
        Text(player.pos, Modifier.width(dpx(60)), color = Muted, fontSize = spx(14), noTranslate = true)
        // Only the first six stat values are drawn, in line with the six column labels of the stat
        // table.
        for (v in player.stats.take(6)) Text(v, Modifier.width(dpx(64)), color = Color(Tok.TextMid.toULong()), fontSize = spx(14), textAlign = TextAlign.End, noTranslate = true)
    }
}

/** Vergleich: direkte Duelle und die letzten Spiele beider Teams. */
private fun LazyListScope.compareItems(d: SportMatch.Detail, ctx: HubCtx) {
    if (d.h2h.isNotEmpty()) {
        // The detail's own heading is used when present. Otherwise the title falls back to a
        // default label.
        item("h2hT") { HubSectionTitle(d.h2hTitle.ifBlank { J.tr("Direkte Duelle") }, d.h2hTitle.isNotBlank()) }
        // Head-to-head games are ordered by date, newest first. Their rows get an empty click
        // action.
        items(d.h2h.sortedByDescending { it.date }) { m -> ResultRow(m.date, m.score, m.home, m.homeLogo, m.awayLogo, m.away) {} }
    }
    // Each form entry gives a title with logo, team name and results joined by spaces, followed by
    // that team's recent games.
    for (f in d.form) {
        item("fT" + f.team) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(10))) {
                TeamLogo(f.logo, f.team, dpx(26))
                HubSectionTitle(f.team + " · " + J.tr("Letzte Spiele") + "  " + f.results.joinToString(" "), true)
            }
        }
        items(f.games.size) { i -> val m = f.games[i]; ResultRow(m.date, m.score, m.home, m.homeLogo, m.awayLogo, m.away) {} }
    }
}

// ── Liga ─────────────────────────────────────────────────────────────────

/**
 * Liga-Seite: Übersicht (Spiele, Tabellenspitze, Spitzenspieler), Tabelle, Spielplan (nächste
 * sieben Tage), Ergebnisse (letzte sieben Tage), Bestenliste und Statistik. The league can be
 * starred (favourite leagues).
 */
@Composable
fun LeagueCenterPage(league: SportData.League, ctx: HubCtx) {
    val context = LocalContext.current
    // Standings, leaders and games are three separate loads, each keyed on the league path and
    // null until it finishes.
    val standings = produceState<List<SportStandings.Group>?>(null, league.path) { value = SportStandings.fetch(league) }
    // The leaders fetch runs on the IO dispatcher, as SportStandings.fetch does for the standings.
    val leaders = produceState<List<SportLeaders.Category>?>(null, league.path) { value = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { SportLeadersFetch(league)() } }
    val games = produceState<List<SportData.Game>?>(null, league.path) {
        // Fifteen loads, one per day from seven days back to seven days ahead, run in parallel.
        // The results are flattened and deduplicated by key, keeping the first copy, so a game
        // returned for two days is listed once.
        value = coroutineScope { (-7..7).map { d -> async { LeagueGamesLoader(league, d)() } }.awaitAll() }
            .flatten().distinctBy { it.key }
    }
    // Leagues whose path starts with soccer/ call the leaders tab Torjäger.
    val leadersTab = if (league.path.startsWith("soccer/")) "Torjäger" else "Bestenliste"
    val tabs = buildList {
        add("Übersicht")
        // Leagues of kind 5 get no Tabelle tab.
        if (league.kind != 5) add("Tabelle")
        add("Spielplan"); add("Ergebnisse")
        // The leaders tab needs a loaded, non-empty list. Statistik additionally needs at least
        // two categories.
        if (!leaders.value.isNullOrEmpty()) { add(leadersTab); if (leaders.value!!.size > 1) add("Statistik") }
    }
    // The holder is kept as well as the delegate, because SportLeagueLambda4 receives the holder
    // itself along with the current tab.
    val tabState = remember { mutableStateOf("Übersicht") }
    var tab by tabState
    val tabRow = remember { FocusRequester() }
    HubPageFrame(league.name, J.tr(league.catName), { ctx.nav.pop() }, FocusRequester.Default, true) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
            TeamLogo(SportData.leagueLogos[league.path], league.name, dpx(40))
            HubTabs(tabs, tab, tabRow, Modifier.weight(1f)) { tab = it }
            // The star reflects whether the league path is among SportHubFavs.leagues at this
            // composition.
            val fav = league.path in SportHubFavs.leagues
            FavoriteButton(fav) { SportTabLambda18(context, league, 1)() }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = LIST_PADDING, verticalArrangement = Arrangement.spacedBy(dpx(4))) {
            // Standings rows open team pages in team sports only.
            SportLeagueLambda4(league.kind == 0, tab, ctx, leadersTab, league, standings, games, leaders, tabState)(this)
        }
    }
}

/** Tabelle einer Gruppe: Kopf mit Spalten, je Team eine Zeile; [highlight] ist eine Team-ID. */
fun standingsItems(scope: LazyListScope, group: SportStandings.Group, highlight: String?, onTeam: ((SportStandings.Row) -> Unit)?) {
    // The header key joins the group name and its row count. Row keys join the group name and the
    // row index, so groups with different names never share keys.
    scope.item(key = "sh" + group.name + group.rows.size) {
        Column(Modifier.padding(top = dpx(8))) {
            if (group.name.isNotBlank()) Text(group.name, Modifier.padding(start = dpx(14)), color = Color(Tok.TextHi.toULong()), fontSize = spx(17), fontWeight = FontWeight.Bold, noTranslate = true)
            Row(Modifier.fillMaxWidth().padding(horizontal = dpx(14), vertical = dpx(4))) {
                Text("#", Modifier.width(dpx(40)), color = Muted, fontSize = spx(13), noTranslate = true)
                Text("Team", Modifier.weight(1f), color = Muted, fontSize = spx(13))
                for (c in group.cols) Text(c, Modifier.width(dpx(64)), color = Muted, fontSize = spx(13), textAlign = TextAlign.End)
            }
        }
    }
    scope.items(group.rows.size, key = { "sr" + group.name + it }) { i ->
        val row = group.rows[i]
        // Only the row whose team id equals highlight is marked. A null or blank highlight marks
        // no row.
        val mark = !highlight.isNullOrBlank() && row.team.id == highlight
        // Rows get a click action only when onTeam is given. The lambda is remembered per callback
        // and row.
        FRow(if (onTeam != null) remember(onTeam, row) { { onTeam(row) } } else null) {
            Text(row.rank, Modifier.width(dpx(28)), color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold, noTranslate = true)
            TeamLogo(row.team.logo, row.team.abbr, dpx(26))
            Text(
                row.team.short_, Modifier.weight(1f), color = if (mark) Color(Look.getAccent2().toULong()) else Color(Tok.TextHi.toULong()), fontSize = spx(16),
                fontWeight = if (mark) FontWeight.Bold else FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true,
            )
            row.cells.forEachIndexed { ci, v ->
                // The last column (points or the like) is emphasised.
                Text(
                    v, Modifier.width(dpx(64)), color = if (ci == row.cells.lastIndex) Color(Tok.TextHi.toULong()) else Color(Tok.TextMid.toULong()), fontSize = spx(15),
                    fontWeight = if (ci == row.cells.lastIndex) FontWeight.ExtraBold else null, textAlign = TextAlign.End, noTranslate = true,
                )
            }
        }
    }
}

/** Bestenliste einer Kategorie, höchstens [max] Spieler; ein Klick öffnet die Spielerseite. */
fun leaderItems(scope: LazyListScope, category: SportLeaders.Category, league: SportData.League, ctx: HubCtx, max: Int) {
    // Keys include max, so the same category listed twice in one column with different limits
    // keeps distinct keys.
    scope.item(key = "lc" + category.name + max) {
        Text(category.title.ifBlank { category.name }, Modifier.padding(start = dpx(14), top = dpx(8)), color = Color(Tok.TextHi.toULong()), fontSize = spx(17), fontWeight = FontWeight.Bold, noTranslate = true)
    }
    // A max larger than the list shows the whole list.
    val shown = category.leaders.take(max)
    scope.itemsIndexed(shown, key = { i, _ -> "lr" + category.name + max + "|" + i }) { i, leader ->
        val open: (() -> Unit)? = if (leader.id.isNotBlank()) remember(leader, league, ctx) {
            { ctx.nav.open(HubPage.Player(league, leader.id, leader.name)) }
        } else null
        // Leaders without an id get no click action.
        FRow(open) {
            // The rank is one-based: index 0 shows "1".
            Text((i + 1).toString(), Modifier.width(dpx(36)), color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold, noTranslate = true)
            Text(leader.name, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(16), fontWeight = FontWeight.SemiBold, maxLines = 1, noTranslate = true)
            TeamLogo(leader.teamLogo, "", dpx(24))
            Text(leader.team, Modifier.width(dpx(220)), color = Muted, fontSize = spx(15), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
            Text(leader.detail, Modifier.width(dpx(260)), color = Muted, fontSize = spx(14), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
            Text(leader.value, Modifier.width(dpx(60)), color = Color(Look.getAccent2().toULong()), fontSize = spx(18), fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.End, noTranslate = true)
        }
    }
}

/**
 * Spiele einer Liga nach Tag: [upcoming] zeigt laufende und kommende Spiele (früheste zuerst),
 * sonst die Ergebnisse (neueste zuerst). Null games means still loading.
 */
fun gameList(scope: LazyListScope, games: List<SportData.Game>?, ctx: HubCtx, upcoming: Boolean) {
    if (games == null) {
        scope.item(key = "gl") { HubLoading("Lade Spiele …") }
        return
    }
    // Upcoming keeps every game that is not finished, so live games (state 1) sit among the
    // scheduled ones by start time.
    val list = if (upcoming) games.filter { it.state != 2 }.sortedBy { it.start }
    else games.filter { it.state == 2 }.sortedByDescending { it.start }
    if (list.isEmpty()) {
        scope.item(key = "ge") { HubEmpty(AIcon.Info, if (upcoming) "Keine Spiele" else "Noch keine Ergebnisse", "") }
        return
    }
    // groupBy keeps the order in which day labels first appear, so days follow the sort: earliest
    // first for upcoming, latest first for results. Example: results on two days put the later
    // day's header first.
    for ((day, dayGames) in list.groupBy { dayLabel(it.start) }) {
        // The upcoming flag is part of the keys, so both lists could share one column without
        // clashing.
        scope.item(key = "gd$upcoming$day") {
            Text(day, Modifier.padding(start = dpx(14), top = dpx(10)), color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold, noTranslate = true)
        }
        scope.items(dayGames, key = { "g$upcoming" + it.key }) { g ->
            MatchRow(g, ctx.chans(g).isNotEmpty(), upcoming, remember(ctx, g) { hubLiveAction(1, ctx, g) })
        }
    }
}

// ── Team ─────────────────────────────────────────────────────────────────

/**
 * Team-Seite: Logo, Bilanz und Tabellenplatz, Favoriten-Schalter; Übersicht (nächstes Spiel,
 * letzte Ergebnisse), Spielplan, Ergebnisse, Kader und Statistik aus SportTeamData.
 */
@Composable
fun TeamCenterPage(league: SportData.League, team: SportData.Team, ctx: HubCtx) {
    val context = LocalContext.current
    // retry is a produceState key, so raising it from the error panel runs the fetch again.
    var retry by remember { mutableIntStateOf(0) }
    // loaded tells a running load apart from a finished one that returned null, since both leave
    // the detail null.
    var loaded by remember { mutableStateOf(false) }
    val detail by produceState<SportTeamData.Detail?>(null, league.path, team.id, retry) {
        loaded = false
        value = SportTeamData.fetch(league, team)
        loaded = true
    }
    val d = detail
    var tab by remember { mutableStateOf("Übersicht") }
    val tabRow = remember { FocusRequester() }
    // Kader and Statistik appear only when the loaded detail has entries for them.
    val tabs = buildList {
        add("Übersicht"); add("Spielplan"); add("Ergebnisse")
        if (!d?.roster.isNullOrEmpty()) add("Kader")
        if (!d?.stats.isNullOrEmpty()) add("Statistik")
    }
    // Shows the league name, record and standing. Blank parts, and the whole detail while it is
    // missing, drop out.
    val subtitle = listOfNotNull(
        league.name, d?.record?.takeIf { it.isNotBlank() }, d?.standing?.takeIf { it.isNotBlank() },
    ).joinToString(" · ")
    HubPageFrame(team.name.ifBlank { team.short_ }, subtitle, { ctx.nav.pop() }, FocusRequester.Default, true) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(14))) {
            TeamLogo(team.logo, team.abbr.ifBlank { team.short_ }, dpx(56))
            HubTabs(tabs, tab, tabRow, Modifier.weight(1f)) { tab = it }
            FavoriteButton(SportFavs.has(team)) { toggleFavTeam(context, league, team) }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = LIST_PADDING, verticalArrangement = Arrangement.spacedBy(dpx(4))) {
            // Without a detail, the column shows a loading line or the retry panel and stops
            // adding items.
            if (d == null) {
                if (!loaded) item("load") { HubLoading("Lade Details …") }
                else item("err") {
                    HubEmpty(AIcon.Warning, "Keine Details verfügbar.", "ESPN hat für dieses Team gerade keine Daten geliefert.", "Erneut versuchen") { retry++ }
                }
                return@LazyColumn
            }
            // Each branch fills the same LazyColumn. Any tab other than Spielplan, Ergebnisse,
            // Kader or Statistik shows the overview.
            when (tab) {
                "Spielplan" -> teamGames(this, d.next.orEmpty(), ctx, true)
                "Ergebnisse" -> teamGames(this, d.last.orEmpty(), ctx, false)
                "Kader" -> {
                    if (d.coach.isNotBlank()) item("coach") { InfoRow(J.tr("Trainer"), d.coach) }
                    // Roster keys join id and name, so players without an id still get distinct
                    // keys as long as their names differ.
                    items(d.roster.orEmpty(), key = { "p" + it.id + it.name }) { p ->
                        val open: (() -> Unit)? = if (p.id.isNotBlank()) remember(p, league, ctx) {
                            { ctx.nav.open(HubPage.Player(league, p.id, p.name)) }
                        } else null
                        FRow(open) {
                            Text(p.jersey, Modifier.width(dpx(50)), color = Color(Look.getAccent2().toULong()), fontSize = spx(16), fontWeight = FontWeight.Bold, noTranslate = true)
                            TeamLogo(p.photo, "", dpx(34))
                            Text(p.name, Modifier.weight(1f), color = Color(Tok.TextHi.toULong()), fontSize = spx(16), maxLines = 1, noTranslate = true)
                            Text(p.pos, Modifier.width(dpx(60)), color = Muted, fontSize = spx(15), noTranslate = true)
                            Text(p.extra, color = Muted, fontSize = spx(14), maxLines = 1, noTranslate = true)
                            // Favourite players get a star.
                            if (SportHubFavs.hasPlayer(p.id)) AppIcon(AIcon.Star, Color(DS.Gold.toULong()), Modifier, dpx(16))
                        }
                    }
                }
                "Statistik" -> for (sg in d.stats.orEmpty()) {
                    item("sg" + sg.title) { HubSectionTitle(sg.title, true) }
                    items(sg.stats.size) { i -> InfoRow(sg.stats[i].first, sg.stats[i].second) }
                }
                else -> {
                    // Facts with a blank value are dropped, so a team without points shows no
                    // Punkte row.
                    val facts = listOf(
                        "Bilanz" to d.wld.orEmpty(), "Platz" to d.rank.orEmpty(), "Punkte" to d.points.orEmpty(),
                        "Stadion" to d.venue.orEmpty(),
                    ).filter { it.second.isNotBlank() }
                    items(facts, key = { "fa" + it.first }) { InfoRow(J.tr(it.first), it.second) }
                    // The overview shows up to three next games and five results. Each section
                    // title also offers a jump to its full tab.
                    val next = d.next.orEmpty().take(3)
                    if (next.isNotEmpty()) {
                        item("nT") { HubSectionTitle("Als Nächstes", false, "Spielplan") { tab = "Spielplan" } }
                        teamGames(this, next, ctx, true)
                    }
                    val last = d.last.orEmpty().take(5)
                    if (last.isNotEmpty()) {
                        item("lT") { HubSectionTitle("Letzte Ergebnisse", false, "Ergebnisse") { tab = "Ergebnisse" } }
                        teamGames(this, last, ctx, false)
                    }
                }
            }
        }
    }
}

/**
 * In upcoming lists, games that are still scheduled use UpcomingRow and the others use MatchRow.
 * Results always use MatchRow. The upcoming flag is part of the keys, so the overview's two lists
 * in one column never share a key.
 */
private fun teamGames(scope: LazyListScope, games: List<SportData.Game>, ctx: HubCtx, upcoming: Boolean) {
    if (games.isEmpty()) {
        scope.item(key = "tg$upcoming") { HubEmpty(AIcon.Info, if (upcoming) "Keine Spiele" else "Noch keine Ergebnisse", "") }
        return
    }
    scope.items(games, key = { "tg$upcoming" + it.key }) { g ->
        if (upcoming && g.state == 0) UpcomingRow(g, ctx)
        else MatchRow(g, ctx.chans(g).isNotEmpty(), false, remember(ctx, g) { hubLiveAction(2, ctx, g) })
    }
}

/**
 * Merkt ein Team als Favorit oder vergisst es: SportFavs for the game marks, SportHubFavs.teams
 * for the team tiles, keyed by the normalised name.
 */
fun toggleFavTeam(context: android.content.Context, league: SportData.League, team: SportData.Team) {
    // Favourites are loaded before the toggle, so the check below sees the new state.
    SportHubFavs.init(context)
    // After this toggle, SportFavs.has decides whether the team is written to or removed from
    // SportHubFavs.teams under its normalised name, so both stores stay in step.
    SportFavs.toggle(context, team)
    val key = SportData.norm(team.name)
    if (SportFavs.has(team)) {
        SportHubFavs.teams[key] = SportHubFavs.TeamFav(key, team.name, team.short_, team.logo, league.path, team.id)
    } else {
        SportHubFavs.teams.remove(key)
    }
    // Saves SportHubFavs after the change. The SportFavs toggle above handles its own store.
    SportHubFavs.save(context)
}

// ── Spieler ──────────────────────────────────────────────────────────────

/** Spieler-Seite: Foto, Team, Steckbrief und Saisonwerte; der Spieler kann gemerkt werden. */
@Composable
fun SportPlayerPage(league: SportData.League, id: String, name: String, ctx: HubCtx) {
    val context = LocalContext.current
    var retry by remember { mutableIntStateOf(0) }
    var loaded by remember { mutableStateOf(false) }
    // The same retry and loaded pattern as the team page: retry restarts the load, and loaded
    // separates a failure from a load that is still running.
    val detail by produceState<SportPlayer.Detail?>(null, league.path, id, retry) {
        loaded = false
        value = fetchSportPlayer(league, id)
        loaded = true
    }
    val d = detail
    // This requester is attached to the favourite button and handed to HubPageFrame as well.
    val first = remember { FocusRequester() }
    HubPageFrame(d?.name ?: name, listOfNotNull(d?.team?.takeIf { it.isNotBlank() }, league.name).joinToString(" · "), { ctx.nav.pop() }, first, true) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(16))) {
            // Until the detail arrives, the photo slot gets null and the name passed in.
            TeamLogo(d?.photo, name, dpx(96))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(dpx(6))) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(8))) {
                    if (d?.flag != null) TeamLogo(d.flag, "", dpx(22))
                    if (d?.teamLogo != null) TeamLogo(d.teamLogo, "", dpx(22))
                    Text(d?.team.orEmpty(), color = Color(Tok.TextMid.toULong()), fontSize = spx(16), noTranslate = true)
                }
            }
            val fav = SportHubFavs.hasPlayer(id)
            FavoriteButton(fav, Modifier.focusRequester(first)) {
                SportHubFavs.init(context)
                val players = SportHubFavs.players
                // Toggles by player id; only the first matching entry is removed.
                val index = players.indexOfFirst { it.id == id }
                // While the detail is still loading, the stored entry uses the name passed in and
                // no photo.
                if (index >= 0) players.removeAt(index)
                else players.add(SportHubFavs.PlayerFav(id, d?.name ?: name, league.path, d?.photo))
                SportHubFavs.save(context)
            }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = LIST_PADDING, verticalArrangement = Arrangement.spacedBy(dpx(4))) {
            if (d == null) {
                if (!loaded) item("load") { HubLoading("Lade Details …") }
                else item("err") {
                    HubEmpty(AIcon.Warning, "Keine Details verfügbar.", "ESPN hat für diesen Spieler gerade keine Daten geliefert.", "Erneut versuchen") { retry++ }
                }
                return@LazyColumn
            }
            // Facts and season values are added as rows without keys, one InfoRow per pair.
            items(d.facts.size) { i -> InfoRow(d.facts[i].first, d.facts[i].second) }
            if (d.stats.isNotEmpty()) {
                item("stT") { HubSectionTitle(d.statsTitle.ifBlank { J.tr("Statistik") }, d.statsTitle.isNotBlank()) }
                items(d.stats.size) { i -> InfoRow(d.stats[i].first, d.stats[i].second) }
            }
        }
    }
}

// ── Wo läuft's ───────────────────────────────────────────────────────────

/**
 * Wo läuft das Spiel: die Sender der Playlist, die es zeigen (von dir zugeordnet, laut TV-Guide
 * oder weil der Sendername passt), mit Verfügbarkeit; ein Sender kann von Hand zugeordnet werden
 * (SportFix), was die App sich für dieses Spiel merkt.
 */
@Composable
fun WatchPage(game: SportData.Game, ctx: HubCtx) {
    val context = LocalContext.current
    val g = SportFeed.latest[game.key] ?: game
    // Resolved on every composition from the live channel list. channels keeps the order of the
    // hits.
    val hits = SportWatch.resolve(g, ctx.live)
    val channels = hits.map { it.ch }
    val editing = remember { mutableStateOf(false) }
    val focusEdit = remember { FocusRequester() }
    // Back closes the channel list first when it is open, and only then leaves the page.
    HubPageFrame(
        if (g.solo) g.title.ifBlank { g.groupName } else "${g.home.short_} – ${g.away.short_}",
        J.tr("Wo läuft das?") + " · " + g.groupName, { if (editing.value) editing.value = false else ctx.nav.pop() }, FocusRequester.Default, true,
    ) {
        HubPanel(Modifier.fillMaxWidth()) {
            MatchHeader(g, 90)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(dpx(12))) {
                // The direct watch pill appears only when at least one channel matched.
                if (channels.isNotEmpty()) FilterPill("Live ansehen", true, Modifier.trackFocus(), trailing = AIcon.Play, emphasize = true) { ctx.watch(g) }
                FilterPill(
                    if (channels.isEmpty()) "Sender zuordnen" else "Anderen Sender wählen", editing.value,
                    Modifier.focusRequester(focusEdit), trailing = AIcon.Edit,
                ) { editing.value = !editing.value }
                // A stored manual fix for this game allows automatic re-assignment.
                if (SportFix.map.containsKey(SportFix.key(g))) {
                    // Passing null to SportFix.set clears the manual choice for this game.
                    FilterPill("Automatisch zuordnen", false, Modifier.trackFocus(), trailing = AIcon.Refresh) { SportFix.set(context, g, null) }
                }
                FilterPill("Mehr Infos", false, Modifier.trackFocus(), trailing = AIcon.Info) { ctx.nav.open(HubPage.Match(g)) }
            }
        }
        if (editing.value) {
            // Sport channels first, then the other live channels, each group by name.
            val all = remember(ctx.live) {
                // Rebuilt only when ctx.live changes. Only items of Kind.LIVE are offered, and
                // names are compared in lower case.
                ctx.live.filter { it.kind == Kind.LIVE }.sortedWith(compareBy({ !SportLogic.isSportChannel(it) }, { it.title.lowercase() }))
            }
            Text("Senderliste", color = Muted, fontSize = spx(15), fontWeight = FontWeight.Bold)
            LazyColumn(Modifier.fillMaxWidth().weight(1f), contentPadding = LIST_PADDING, verticalArrangement = Arrangement.spacedBy(dpx(4))) {
                // Picking a channel stores its id for this game through SportFix and closes the
                // list.
                items(all) { ch ->
                    FRow(remember(ch, g) { { SportFix.set(context, g, ch.id); editing.value = false } }) {
                        TeamLogo(ch.logo, ch.title.take(2), dpx(30))
                        Text(ch.title, Modifier.weight(1f), color = Color.White, fontSize = spx(16), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
                    }
                }
            }
        } else if (channels.isEmpty()) {
            HubEmpty(
                AIcon.Live, "Kein passender Sender gefunden",
                "ESPN liefert keine Streams. Gesucht wird in deinem TV-Guide und in deinen Sendernamen. Du kannst den Sender auch selbst zuordnen; die App merkt sich das für dieses Spiel.",
            )
        } else {
            LazyColumn(Modifier.fillMaxWidth().weight(1f), contentPadding = LIST_PADDING, verticalArrangement = Arrangement.spacedBy(dpx(4))) {
                // Keyed by channel id, so a channel may appear only once among the hits.
                items(hits, key = { it.ch.id }) { hit -> WatchHitRow(hit, channels, ctx) }
            }
        }
    }
}

/** Ein Sender, der das Spiel zeigt: Logo, Name, warum er passt, und ob der Stream geht. */
@Composable
private fun WatchHitRow(hit: SportWatch.Hit, channels: List<Item>, ctx: HubCtx) {
    val ch = hit.ch
    // Playback gets the whole list of matching channels along with the chosen one.
    FRow(remember(ch, channels, ctx) { { ctx.play(ch, channels) } }) {
        TeamLogo(ch.logo, ch.title.take(2), dpx(44))
        Column(Modifier.weight(1f)) {
            Text(ch.title, color = Color(Tok.TextHi.toULong()), fontSize = spx(18), fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
            // Why this channel matched: 0 manual, 1 TV guide, else channel name.
            val why = when (hit.why.toInt()) {
                0 -> J.tr("Von dir zugeordnet")
                // For guide matches, the programme name from the hit follows the label.
                1 -> J.tr("Laut TV-Guide") + ": " + hit.show
                else -> J.tr("Sendername passt")
            }
            Text(why, color = Muted, fontSize = spx(14), maxLines = 1, overflow = TextOverflow.Ellipsis, noTranslate = true)
        }
        // Looked up once, so the dot and the label always agree.
        val dead = DeadLinks.isDead(ch.url)
        // Broken streams are shown in gold, and working ones in the second accent colour.
        val c = if (dead) Color(DS.Gold.toULong()) else Color(Look.getAccent2().toULong())
        Box(Modifier.size(dpx(10)).clip(CircleShape).background(c))
        Text(if (dead) "Gestört" else "Verfügbar", color = c, fontSize = spx(15), fontWeight = FontWeight.SemiBold)
    }
}
