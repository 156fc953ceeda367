/*
 * Shows the sports hub: a row of tab chips, the section for the selected tab, and the stack of
 * opened hub pages composed on top of it. The selected tab, sport and schedule day start from
 * HubMemory, and the chosen tab and day are written back to it. One live feed is produced here and
 * shared by the overview, live and favourites tabs. HubCtx carries the page stack, the channels
 * and a tab/sport setter down to every section and page. The helpers below refresh games from
 * SportFeed.latest, sort them by league rank and emit them as grouped lazy-list items.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

/**
 * The index of each label is the tab number used by the when in SportHub, and index 6 is the only
 * tab that works with live results off, so reordering this list changes which section each chip
 * opens.
 */
val HUB_TABS = listOf("Übersicht", "Live", "Spielplan", "Ligen", "Teams", "Favoriten", "Sender")

// Der Sports Hub: Tab-Leiste oben, darunter der gewählte Bereich,
// darüber gestapelt die geöffneten Hub-Seiten (Match, Liga, Team, …).
@Composable
fun SportHub(channels: List<Channel>, onPlay: (Channel, List<Channel>) -> Unit) {
    // SideEffect runs after every successful composition, so HubMemory.touch is called on each
    // recomposition, not only once.
    SideEffect { HubMemory.touch() }
    val context = LocalContext.current
    // These init calls run on every composition of SportHub, before SportLeagues.off and the
    // favourite checks are read below.
    SportFavs.init(context)
    SportLeagues.init(context)
    SportHubFavs.init(context)
    SportFix.init(context)
    // remember seeds tab and sport from HubMemory only on the first composition; later changes
    // live in these states.
    var tab by remember { mutableIntStateOf(HubMemory.tab) }
    var sport by remember { mutableStateOf(HubMemory.sport) }
    // Incrementing reload, through the overview's reload button, is a produceState key, so it
    // restarts the feed task.
    var reload by remember { mutableIntStateOf(0) }
    var scoreOverlay by remember { mutableStateOf(false) }
    if (scoreOverlay) ScoreOverlayDialog { scoreOverlay = false }
    // Beim Öffnen die gemerkten Hub-Seiten wiederherstellen (einmalig).
    val nav = remember {
        HubNav().also { nav ->
            HubMemory.keep.forEach { nav.open(it) }
            // Clearing the kept list after replaying it stops a later fresh composition from
            // opening the same pages a second time.
            HubMemory.keep = emptyList()
        }
    }
    // The lambda lets pages and sections switch both the tab and the sport filter through ctx.
    val ctx = remember(channels, nav) {
        HubCtx(nav, channels, onPlay) { t: Int, s: String? -> tab = t; sport = s }
    }
    // Joining the disabled leagues into one string gives produceState a key compared by value, so
    // a changed set such as {a, b} becoming {a} ("a|b" to "a") restarts the feed.
    val off = SportLeagues.off.joinToString("|")
    // The feed starts as an empty State and is reloaded when the disabled leagues, the live
    // setting or the reload counter change.
    val feed by produceState(SportFeed.State(emptyList(), 0, 0, false), off, General.sportLive, reload) {
        SportFeedTask(0, this).run()
    }
    // The channel index is rebuilt when the channel list or Xmltv.channelCount changes.
    LaunchedEffect(channels, Xmltv.channelCount) { SportFix.index(channels) }
    // The requester is attached only to the selected tab's chip and is also handed to HubLive.
    val requester = remember { FocusRequester() }
    Column(Modifier.fillMaxSize()) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(10)),
            horizontalArrangement = Arrangement.spacedBy(dpx(10)),
        ) {
            itemsIndexed(HUB_TABS) { i, label ->
                HubChip(label, tab == i, if (tab == i) Modifier.focusRequester(requester) else Modifier) { tab = i; HubMemory.tab = i }
            }
            // The overlay chip is never shown as selected and is not a tab; it only opens the
            // score overlay dialog.
            item { HubChip("Overlay", false) { scoreOverlay = true } }
        }
        // With live results off, every tab but 6 is replaced by the enable prompt.
        if (!General.sportLive && tab != 6) {
            HubEmpty(
                AIcon.Live, "Live-Ergebnisse sind aus",
                "Ergebnisse, Tabellen und Spielpläne kommen von ESPN (inoffizielle Quelle). Schalte sie ein, um den Sports Hub zu nutzen.",
                "Einschalten", null,
            ) { General.enableSportLive(context) }
        } else {
            // The else branch covers tab 6 and any other value restored from HubMemory.
            when (tab) {
                0 -> HubOverview(feed, ctx) { reload++ }
                1 -> HubLive(feed, ctx, sport, requester) { sport = it }
                2 -> HubSchedule(ctx, sport) { sport = it }
                3 -> HubLeagues(ctx)
                4 -> HubTeams(ctx)
                5 -> HubFavorites(feed, ctx)
                else -> SportTab(channels, onPlay)
            }
        }
    }
    HubFocusRestore(nav)
    // Pages are composed after the Column, so they draw above it; keying by index and page resets
    // a page's state when a different page takes that position.
    nav.stack.forEachIndexed { i, page ->
        key(i, page) {
            when (page) {
                is HubPage.Match -> MatchCenterPage(page.g, ctx)
                is HubPage.League -> LeagueCenterPage(page.l, ctx)
                is HubPage.Team -> TeamCenterPage(page.l, page.t, ctx)
                is HubPage.Player -> SportPlayerPage(page.l, page.id, page.name, ctx)
                is HubPage.Watch -> WatchPage(page.g, ctx)
            }
        }
    }
}

@Composable
fun FeaturedPanel(game: SportData.Game, ctx: HubCtx) {
    val shape = RoundedCornerShape(20.dp)
    val chans = ctx.chans(game)
    val league = SportData.league(game.league)
    // Each side falls back to an accent colour when teamColor returns null.
    val home = teamColor(game.home.color) ?: Color(Look.getAccent1().toULong())
    val away = teamColor(game.away.color) ?: Color(Look.getAccent2().toULong())
    Column(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Brush.horizontalGradient(listOf(home.copy(alpha = 0.3f), Color(Tok.getCard_0d7_KjU().toULong()), away.copy(alpha = 0.3f))))
            .border(1.dp, Color(Tok.Line.toULong()), shape)
            .padding(dpx(22)),
        verticalArrangement = Arrangement.spacedBy(dpx(14)),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(dpx(10)), verticalAlignment = Alignment.CenterVertically) {
            if (league != null) TeamLogo(SportData.leagueLogos[league.path], "", dpx(30))
            // Blank parts and duplicates are dropped, so a group name with an empty note shows
            // just the group name, and the same text twice shows once.
            Text(
                listOf(game.groupName, game.note).filter { it.isNotBlank() }.distinct().joinToString(" · "),
                Modifier.weight(1f),
                color = Color(Tok.TextHi.toULong()),
                fontSize = spx(18),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (SportHubFavs.isFavGame(game)) AppIcon(AIcon.Star, Color(DS.Gold.toULong()), size = dpx(22))
        }
        MatchHeader(game, 110)
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dpx(14), Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both buttons push a page onto ctx.nav, where SportHub renders it above the tabs.
            WatchLiveButton(chans, null) { ctx.nav.open(HubPage.Watch(game)) }
            HeroButton(icon = AIcon.Info, label = "Match Center", primary = false) { ctx.nav.open(HubPage.Match(game)) }
        }
    }
}

@Composable
fun HubLive(
    state: SportFeed.State,
    ctx: HubCtx,
    sport: String?,
    requester: FocusRequester,
    onSport: (String?) -> Unit,
) {
    val chipFocus = remember { FocusRequester() }
    var group by remember { mutableStateOf<String?>(null) }
    var favOnly by remember { mutableStateOf(false) }
    val games = current(state.games)
    // Only games with state 1 count as live here.
    val live = games.filter { it.state == 1 }
    // Counts come from all live games before the sport filter, so every sport chip keeps its count
    // while another sport is selected.
    val counts = live.groupingBy { SportData.sportOf(it) }.eachCount()
    val shown = live.filter { sport == null || SportData.sportOf(it) == sport }
    // Gruppen nach der beliebtesten Liga ihrer Spiele ordnen.
    val groups = shown.map { it.groupName }.distinct()
        .sortedBy { name -> popularity(shown.first { it.groupName == name }) }
    // A remembered group that has vanished from the current games, for example after a sport
    // change, is treated as no group selected.
    val selected = group?.takeIf { it in groups }
    val list = shown
        .filter { (selected == null || it.groupName == selected) && (!favOnly || SportHubFavs.isFavGame(it)) }
        .sortedWith(
            compareBy(
                { !SportHubFavs.isFavGame(it) },
                { popularity(it) },
                { it.groupName },
                { it.start },
            )
        )
    Column(Modifier.fillMaxSize()) {
        // Changing the sport clears the group choice so it cannot point into the old sport.
        SportFilter(sport, counts, requester, chipFocus) { group = null; onSport(it) }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(4)),
            horizontalArrangement = Arrangement.spacedBy(dpx(10)),
        ) {
            item {
                // chipFocus is passed to SportFilter so focus can move to this first chip.
                HubChip("Alle", selected == null && !favOnly, Modifier.focusRequester(chipFocus)) {
                    group = null
                    favOnly = false
                }
            }
            item { HubChip("Favoriten", favOnly) { favOnly = !favOnly } }
            items(groups) { name -> HubChip(name, name == selected) { group = name } }
        }
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(8)),
            verticalArrangement = Arrangement.spacedBy(dpx(4)),
        ) {
            groupedGames(list, ctx, true)
        }
    }
}

@Composable
fun HubOverview(state: SportFeed.State, ctx: HubCtx, onReload: () -> Unit) {
    val context: Context = LocalContext.current
    // The model is rebuilt whenever the game list or the channel context changes. Until the first build finishes, value
    // is null and a loading hint shows.
    val model = produceState<HubOverviewModel?>(null, state.games, ctx) {
        // produceState remembers its state without keys, so while a rebuild runs the previous
        // model stays visible.
        value = buildOverview(state, ctx)
    }.value
    if (model == null) {
        HubLoading("Lade Spiele …")
        return
    }
    val games = model.games
    val liveMine = model.liveMine
    val upcoming = model.upcoming
    val finals = model.finals
    val top = model.top
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(8)),
        verticalArrangement = Arrangement.spacedBy(dpx(18)),
    ) {
        // The fixed key "top" cannot clash with game keys or the "h" header keys.
        if (top != null) item("top") { FeaturedPanel(top, ctx) }
        groupedGames(liveMine, ctx, true)
        groupedGames(upcoming, ctx, false)
        groupedGames(finals, ctx, false)
        // The empty message depends on model.games, not on the three sections, and its button
        // calls onReload, which restarts the feed in SportHub.
        if (games.isEmpty()) item { HubEmpty(AIcon.Live, "Keine Spiele", "", "Neu laden", null, onReload) }
    }
}

@Composable
fun HubSchedule(ctx: HubCtx, sport: String?, onSport: (String?) -> Unit) {
    var day by remember { mutableIntStateOf(HubMemory.day) }
    var tick by remember { mutableIntStateOf(0) }
    val off = SportLeagues.off.joinToString("|")
    // Because produceState keeps its previous value across key changes, the old day's games stay
    // visible until the new day loads; the loading hint shows only before the first load.
    val schedule = produceState<List<SportData.Game>?>(null, day, off, tick) {
        value = SportData.schedule(day)
    }
    val games = current(schedule.value ?: emptyList())
    val counts = games.groupingBy { SportData.sportOf(it) }.eachCount()
    val sorted = games
        .filter { sport == null || SportData.sportOf(it) == sport }
        .sortedWith(compareBy({ it.start }, { popularity(it) }, { it.groupName }))
    Column(Modifier.fillMaxSize()) {
        // The day is saved to HubMemory so the hub reopens on it.
        DateSelector(day, -7..14) { day = it; HubMemory.day = it }
        Spacer(Modifier.height(dpx(6)))
        SportFilter(sport, counts, null, null) { onSport(it) }
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = dpx(8)),
            verticalArrangement = Arrangement.spacedBy(dpx(4)),
        ) {
            when {
                schedule.value == null -> item { HubLoading("Lade Spiele …") }
                // Incrementing tick is a produceState key, so it fetches the same day again.
                sorted.isEmpty() -> item { HubEmpty(AIcon.Live, "Keine Spiele", "", "Neu laden", null) { tick++ } }
                else -> groupedGames(sorted, ctx, false)
            }
        }
    }
}

/** Sender für ein Spiel — einmal pro Lauf gerechnet. */
fun buildOverview_ch(memo: HashMap<String, Boolean>, ctx: HubCtx, g: SportData.Game): Boolean =
    memo.getOrPut(g.key) { ctx.chans(g).isNotEmpty() }

/** Ersetzt jedes Spiel durch seinen neuesten Stand aus dem Feed. */
fun current(games: List<SportData.Game>): ArrayList<SportData.Game> =
    games.mapTo(ArrayList(games.size)) { SportFeed.latest[it.key] ?: it }

/** Hero-Spiel: erst Favoriten, dann beliebteste Liga — live vor kommend; kommend zusätzlich nach Anstoß. */
fun featured_pick(live: ArrayList<SportData.Game>, upcoming: List<SportData.Game>): SportData.Game? =
    live.firstOrNull { SportHubFavs.isFavGame(it) }
        ?: live.minByOrNull { popularity(it) }
        ?: upcoming.firstOrNull { SportHubFavs.isFavGame(it) }
        ?: upcoming.minByOrNull { popularity(it) * 100000L + it.start / 60L % 100000L }

/** Spiele nach Gruppe: je Gruppe eine Kopfzeile, darunter die Spiele. */
fun LazyListScope.groupedGames(games: List<SportData.Game>, ctx: HubCtx, live: Boolean) {
    // groupBy keeps the first-appearance order of groups and the input order inside each group, so
    // the caller's sort decides the layout.
    for ((name, group) in games.groupBy { it.groupName }) {
        val league = SportData.league(group.first().league)
        // The "h" prefix keeps header keys apart from game keys; the group's first game keeps them
        // unique when one group appears in several sections of a list (live, upcoming, finals).
        item(key = "h" + group.first().key) { GroupHeader(name, league, group) }
        // Each game uses its own key as the item key, and the content is invoked with the item
        // scope and the index within the group.
        items(group.size, key = { group[it].key }) { GroupedGamesItemContent(group, ctx, live)(this, it) }
    }
}

/** Rang der Liga in SportData.POPULAR; unbekannte Ligen ganz hinten. */
fun popularity(game: SportData.Game): Int {
    val index = SportData.POPULAR.indexOf(game.league)
    // Listed leagues rank by list position, for example 0 for the first entry; an unlisted league
    // gets 99, which sorts after listed ones while POPULAR has fewer than 99 entries.
    return if (index < 0) 99 else index
}
