package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.Color

/**
 * The main pages behind the side rail, by menu tab (ids in StoreKt): 0 home, 1 movies, 2 series,
 * 3 live TV (playback opens from AppContent; without channels a notice), 4 search, 5 settings,
 * 6 EPG (the guide opens over the last channel), 7 favourites, 8 my list, 9 account, 10 sport.
 * Exit (11) is handled by [onTab]. A full list ("Alle anzeigen") opens the browse screen over the
 * page; adding a playlist opens the setup screen. [listStates] keeps one scroll position per tab;
 * a new [tabSignal] puts the focus into the page. [lastChannelId] leads the live row.
 */
@Composable
fun HomeScreen(
    tab: Int,
    tabSignal: Int,
    listStates: List<LazyListState>,
    liveChannels: List<Item>,
    lastChannelId: String?,
    onTab: (Int) -> Unit,
    onOpen: (Item) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val channels = PlaylistStore.channels
    val catOrder = PlaylistStore.catOrder
    val ver = Classifier.version
    val want = MetaRepo.enabled()
    // TMDB trending titles (this week); empty without metadata.
    val trend by produceState(emptySet<String>(), want) { value = Trending.titles() }
    val home by produceState(HomeData.EMPTY, channels, catOrder, want, ver, trend) {
        loadHomeData(channels, catOrder, want, ver, trend, this)
    }
    var browse by remember { mutableStateOf<BrowseState?>(null) }
    var adding by remember { mutableStateOf(false) }
    val browseGrid = remember(browse) { LazyGridState() }
    // A tab asked for from a page shown over this one (the browse rail) is taken once.
    LaunchedEffect(Unit) {
        val asked = AppNav.menuTab
        if (asked >= 0) { AppNav.menuTab = -1; onTab(asked) }
    }
    LaunchedEffect(tab) { browse = null }
    // A new signal (the tab was picked again) puts the focus into the page once it is laid out.
    LaunchedEffect(tabSignal) {
        if (tabSignal == 0) return@LaunchedEffect
        delay(150)
        runCatching { ContentFocus.req.requestFocus() }
    }
    val retry: () -> Unit = { scope.launch { PlaylistStore.load(context, false) } }
    if (adding) {
        SetupScreen(onDone = { adding = false })
        return
    }
    browse?.let { b ->
        BrowseScreen(b, browseGrid, tab, onOpen, { browse = null }, { browse = null; onTab(it) }, null, null, null)
        return
    }
    val openBrowse: (BrowseReq) -> Unit = { browse = BrowseState(it) }
    when (tab) {
        1, 2 -> {
            MoviesSeriesPage(tab, channels, onOpen, openBrowse, onTab)
            return
        }
        4 -> {
            // Search over movies and series of every playlist.
            VodSearchPage(home.movies + home.series, "Suche", 0, onOpen) { onTab(0) }
            return
        }
        6 -> LaunchedEffect(Unit) {
            // The guide lives in the player: open it over the last (or first) channel.
            val channel = lastChannelId?.let { id -> liveChannels.firstOrNull { it.id == id } } ?: liveChannels.firstOrNull()
            if (channel != null) {
                AppNav.openGuide = true
                onOpen(channel)
            }
        }
    }
    val sideReq = remember { FocusRequester() }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()))) {
        val width = maxWidth - DS.getSidebarW_D9Ej5fM().dp
        val grid = remember(width, Design.`k$delegate`.floatValue, General.cardSize, General.perRow) { cardGrid(width - rowPadX * 2) }
        CompositionLocalProvider(LocalCardGrid provides grid, LocalRowWidth provides width) {
            Box(Modifier.fillMaxSize().sidePush().padding(start = DS.getSidebarW_D9Ej5fM().dp)) {
                when {
                    PlaylistStore.loading && channels.isEmpty() -> Mem.PlaylistLoadingOverlay()
                    channels.isEmpty() && tab !in setOf(5, 9) -> NoChannels(retry) { adding = true }
                    tab == 5 -> SettingsHub({ adding = true }, retry)
                    tab == 9 -> AccountPage({ onTab(5) }, { adding = true })
                    tab == 10 -> SportHub(liveChannels) { ch, _ -> onOpen(ch) }
                    tab == 7 || tab == 8 -> KeptPage(tab, home, listStates.getOrNull(tab), onOpen) { onTab(if (tab == 7) 3 else 1) }
                    tab == 3 -> EmptyState(AIcon.Live, "Keine Sender", "Diese Playlist enthält keine Live-Sender.",
                        "Zur Startseite", { onTab(0) }, Modifier.fillMaxWidth(), ContentFocus.req)
                    else -> HomePage(home, listStates.getOrNull(0), liveChannels, lastChannelId, onOpen, openBrowse)
                }
            }
        }
        Sidebar(tab, onTab, Modifier.align(Alignment.CenterStart), sideReq) { }
    }
}

/** No channels yet: the load failed, every language is hidden, or no playlist was added. */
@Composable
private fun NoChannels(onRetry: () -> Unit, onAdd: () -> Unit) {
    val context = LocalContext.current
    val error = PlaylistStore.error
    val allHidden = error == null && PlaylistStore.langCounts.isNotEmpty() &&
        PlaylistStore.langCounts.keys.all { LangFilter.hidden.contains(it) }
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        val title = when {
            error != null -> "Die Playlist konnte nicht geladen werden"
            allHidden -> "Alle Sprachen dieser Playlist sind ausgeblendet"
            else -> "Noch keine Sender"
        }
        EmptyState(null, title, error?.let { "$it\nPrüfe die Internetverbindung, die Adresse und die Zugangsdaten." } ?: "",
            null, null)
        Row(horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(12))) {
            if (allHidden) PillButton("Alle Sprachen zeigen", onClick = { LangFilter.showAll(context) })
            if (error != null) PillButton("Erneut versuchen", Modifier.focusRequester(ContentFocus.req), onClick = onRetry)
            PillButton("Playlist hinzufügen", if (error == null) Modifier.focusRequester(ContentFocus.req) else Modifier, onClick = onAdd)
        }
    }
    LaunchedEffect(Unit) { runCatching { ContentFocus.req.requestFocus() } }
}

/** Newest first: by the provider's "added" stamp when it has one, else the playlist order reversed. */
fun newestFirst(list: List<Item>): List<Item> =
    if (list.any { it.added > 0L }) list.sortedByDescending { it.added } else list.asReversed()

/** The start page: billboard of the focused title, then resume, live, trending and catalogue rows. */
@Composable
private fun HomePage(
    home: HomeData,
    listState: LazyListState?,
    liveChannels: List<Item>,
    lastChannelId: String?,
    onOpen: (Item) -> Unit,
    onBrowse: (BrowseReq) -> Unit,
) {
    val newMovies = remember(home) { newestFirst(home.movies).take(40) }
    val newSeries = remember(home) { newestFirst(home.series).take(40) }
    val liveRow = remember(liveChannels, lastChannelId) {
        val recent = History.ids.mapNotNull { id -> liveChannels.firstOrNull { StreamUtils.has(listOf(id), it) } }
        val last = lastChannelId?.let { id -> liveChannels.firstOrNull { it.id == id } }
        (listOfNotNull(last) + recent + liveChannels).distinctBy { it.id }.take(30)
    }
    val resume = resumeItems(home.byId)
    val myList = itemsOfKeys(Library.watch, home.byId).filter { it.kind != Kind.LIVE }
    // The billboard follows the focused card with a short delay, and starts on a trending title.
    val bbItem = remember { mutableStateOf<Item?>(null) }
    LaunchedEffect(Billboard.focused) { refreshBillboardFocus(bbItem) }
    val shown = bbItem.value ?: home.trendItems.firstOrNull() ?: newMovies.firstOrNull() ?: newSeries.firstOrNull()
    val firstReq = ContentFocus.req
    Box(Modifier.fillMaxSize()) {
        if (shown != null) {
            BillboardBackdrop(shown, Modifier.fillMaxWidth().fillMaxHeight(0.72f).align(Alignment.TopEnd))
        }
        CompositionLocalProvider(LocalRowFocus provides { item: Item -> Billboard.focused = item }) {
            LazyColumn(
                Modifier.fillMaxSize(),
                state = listState ?: androidx.compose.foundation.lazy.rememberLazyListState(),
                contentPadding = PaddingValues(bottom = ZapyId.zd(120)),
            ) {
                item(key = "hero") {
                    Column(Modifier.fillMaxWidth().height(ZapyId.zd(300)).padding(start = rowPadX, top = ZapyId.zd(48), end = rowPadX)) {
                        if (shown != null) {
                            val meta = rememberCardMeta(shown)
                            Kicker(listOfNotNull(kindLabelOf(shown), meta?.year ?: shown.year?.toString(),
                                meta?.genres?.take(2)?.joinToString(" · "), shown.quality).joinToString(" · "))
                            Spacer(Modifier.height(ZapyId.zd(6)))
                            BillboardInfo(shown, Modifier.widthIn(max = ZapyId.zd(640)))
                        }
                    }
                }
                var firstRow = true
                fun req(): FocusRequester? = if (firstRow) { firstRow = false; firstReq } else null
                if (resume.isNotEmpty()) item(key = "resume") {
                    // A started title opens its detail, where it resumes.
                    ResumeRow(resume, { _, item -> onOpen(item) })
                }
                if (liveRow.isNotEmpty()) {
                    val r = req()
                    item(key = "live") { LiveRow(liveRow, r, onOpen) }
                }
                if (home.trendItems.size >= 3) item(key = "trend") {
                    SectionRow("Im Trend", home.trendItems, onOpen) { onBrowse(BrowseReq(8, "Im Trend", home.trendItems)) }
                }
                if (myList.isNotEmpty()) item(key = "mylist") {
                    ItemsRow("Meine Liste", myList, 2, onOpen, onMore = { onBrowse(BrowseReq(8, "Meine Liste", myList)) })
                }
                if (newMovies.isNotEmpty()) {
                    val r = req()
                    item(key = "newm") {
                        ItemsRow("Neu hinzugefügt · Filme", newMovies, 3, onOpen, focus = r,
                            onMore = { onBrowse(BrowseReq(0, "Neu hinzugefügt · Filme", home.movies)) })
                    }
                }
                // Top rows need at least eight titles; a shorter list would look half empty.
                if (home.topM.size >= 8) item(key = "topm") {
                    ItemsRow("Top bewertet · Filme", home.topM.take(40), 4, onOpen,
                        onMore = { onBrowse(BrowseReq(2, "Top bewertet · Filme", home.movies)) })
                }
                if (newSeries.isNotEmpty()) {
                    val r = req()
                    item(key = "news") {
                        ItemsRow("Neu hinzugefügt · Serien", newSeries, 5, onOpen, focus = r,
                            onMore = { onBrowse(BrowseReq(0, "Neu hinzugefügt · Serien", home.series)) })
                    }
                }
                if (home.topS.size >= 8) item(key = "tops") {
                    ItemsRow("Top bewertet · Serien", home.topS.take(40), 6, onOpen,
                        onMore = { onBrowse(BrowseReq(2, "Top bewertet · Serien", home.series)) })
                }
                // Three genre rows each for movies and series, the largest genres first.
                home.movieG.entries.take(3).forEachIndexed { i, (g, list) ->
                    item(key = "gm$g") {
                        ItemsRow("Filme · $g", list.take(40), 10 + i, onOpen,
                            onMore = { onBrowse(BrowseReq(0, "Filme · $g", list)) })
                    }
                }
                home.seriesG.entries.take(3).forEachIndexed { i, (g, list) ->
                    item(key = "gs$g") {
                        ItemsRow("Serien · $g", list.take(40), 20 + i, onOpen,
                            onMore = { onBrowse(BrowseReq(0, "Serien · $g", list)) })
                    }
                }
            }
        }
    }
}

/** Kind shown in the billboard kicker: "Film", "Serie" or "Live". */
private fun kindLabelOf(item: Item): String = when (item.kind) {
    Kind.MOVIE -> "Film"
    Kind.SERIES -> "Serie"
    else -> "Live"
}

/** The live channels row: the last channel, the recent ones, then the playlist order. */
@Composable
private fun LiveRow(channels: List<Item>, requester: FocusRequester?, onOpen: (Item) -> Unit) {
    val grid = LocalCardGrid.current
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        RowHeader("Live TV", 0, null)
        LazyRow(
            contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
            horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
        ) {
            itemsIndexed(channels, key = { i, it -> "${it.id}|$i" }) { i, ch ->
                LiveCard(ch, { onOpen(ch) }, Modifier.width(grid.land.dp).then(
                    if (i == 0 && requester != null) Modifier.focusRequester(requester) else Modifier))
            }
        }
    }
}

/** Favourites (7) or my list (8): the kept titles as a grid, or a notice when there are none. */
@Composable
private fun KeptPage(tab: Int, home: HomeData, listState: LazyListState?, onOpen: (Item) -> Unit, onEmpty: () -> Unit) {
    val keys = if (tab == 7) Library.favs else Library.watch
    val items = itemsOfKeys(keys, home.byId)
    val title = if (tab == 7) "Favoriten" else "Meine Liste"
    if (items.isEmpty()) {
        if (tab == 7) {
            EmptyState(AIcon.Heart, "Noch keine Favoriten", "Halte OK auf einem Sender oder Titel gedrückt, um ihn zu merken.",
                "Zu Live TV", onEmpty, Modifier.fillMaxWidth(), ContentFocus.req)
        } else {
            EmptyState(AIcon.Plus, "Noch nichts in deiner Liste", "In der Detailansicht eines Titels fügst du ihn deiner Liste hinzu.",
                "Zu den Filmen", onEmpty, Modifier.fillMaxWidth(), ContentFocus.req)
        }
        return
    }
    val live = items.filter { it.kind == Kind.LIVE }
    val movies = items.filter { it.kind == Kind.MOVIE }
    val series = items.filter { it.kind == Kind.SERIES }
    var first = true
    LazyColumn(
        Modifier.fillMaxSize(),
        state = listState ?: androidx.compose.foundation.lazy.rememberLazyListState(),
        contentPadding = PaddingValues(top = ZapyId.zd(32), bottom = ZapyId.zd(120)),
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(12)),
    ) {
        item(key = "title") {
            StreamUtils.Text(title, Modifier.padding(horizontal = rowPadX), color = AppColors.onSurface,
                style = ZapyId.app(AppColors.Type.headlineL), maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        for ((label, list) in listOf("Live TV" to live, "Filme" to movies, "Serien & Anime" to series)) {
            if (list.isEmpty()) continue
            val req = if (first) ContentFocus.req else null
            first = false
            item(key = "h$label") { RowHeader(label, list.size, null) }
            item(key = "g$label") { CardGridRows(list, req, onOpen) }
        }
    }
}

/**
 * Movies (tab 1) or series (tab 2): the category page of every playlist, built off the main thread;
 * a category opens its titles in the browse screen.
 */
@Composable
private fun MoviesSeriesPage(tab: Int, channels: List<Item>, onOpen: (Item) -> Unit, onBrowse: (BrowseReq) -> Unit, onTab: (Int) -> Unit) {
    val ver = Classifier.version
    val req by produceState<CatReq?>(null, tab, channels, ver, Library.favs.size, History.ids.size) {
        value = withContext(Dispatchers.IO) { CreditsTask(9, channels, tab).invoke(null) as CatReq }
    }
    BackHandler { onTab(0) }
    val r = req
    if (r == null) {
        Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong())), contentAlignment = Alignment.Center) {
            Spinner(Color(Look.getAccent1().toULong()), Modifier.width(ZapyId.zd(40)).height(ZapyId.zd(40)))
        }
        return
    }
    CategoriesScreen(
        r, tab,
        onOpen = { name, items, _ -> onBrowse(BrowseReq(if (name == "Verlauf") 8 else 0, "${r.title.substringBefore(" ·")} · $name", items)) },
        onDetail = { it?.let(onOpen) },
        onBack = { onTab(0) },
        onTab = onTab,
    )
}
