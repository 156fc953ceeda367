package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The main pages behind the side rail, by menu tab (ids in StoreKt): movies (1) and series (2) show
 * their category pages, search (4) the search over movies and series, the account (9) its page;
 * every other tab is the home body ([HomeContentLambda]: empty states, settings 5, live TV 3,
 * sport 10, and the rows of home 0, favourites 7 and my list 8 over the billboard). Exit (11) and
 * the EPG (6) are handled by [onTab]. A full list ("Alle anzeigen") opens the browse screen over
 * the page; adding a playlist opens the setup screen. [listStates] keeps one scroll position per
 * tab; a new [tabSignal] puts the focus into the page. [lastChannelId] leads the live row.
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
    LaunchedEffect(browse == null) {
        val asked = AppNav.menuTab
        if (browse == null && asked >= 0) { AppNav.menuTab = -1; onTab(asked) }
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
        BrowseScreen(b, browseGrid, tab, onOpen, { browse = null }, { HomeScreenFocusActions({ browse = null }, 7).invoke(it) }, null, null, null)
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
            VodSearchPage(home.movies + home.series, "Suche", 4, onOpen) { onTab(0) }
            return
        }
    }
    val newMovies = remember(home) { newestFirst(home.movies).take(40) }
    val newSeries = remember(home) { newestFirst(home.series).take(40) }
    val liveRow = remember(liveChannels, lastChannelId) {
        val recent = History.ids.mapNotNull { id -> liveChannels.firstOrNull { StreamUtils.has(listOf(id), it) } }
        val last = lastChannelId?.let { id -> liveChannels.firstOrNull { it.id == id } }
        (listOfNotNull(last) + recent + liveChannels).distinctBy { it.id }.take(30)
    }
    val groups = remember(liveChannels) { liveChannels.groupBy { it.group } }
    val favChannels = ArrayList(itemsOfKeys(Library.favs, home.byId).filter { it.kind == Kind.LIVE })
    // The billboard follows the focused card with a short delay, and starts on a trending title.
    val bbItem = remember { mutableStateOf<Item?>(null) }
    LaunchedEffect(Billboard.focused) { refreshBillboardFocus(bbItem) }
    val shown = bbItem.value ?: home.trendItems.firstOrNull() ?: newMovies.firstOrNull() ?: newSeries.firstOrNull()
    val hero = remember { mutableStateListOf<Item>() }
    SideEffect { if (hero.firstOrNull() != shown) { hero.clear(); if (shown != null) hero.add(shown) } }
    // Quick access: live TV, the programme guide and the sport hub.
    val tiles = remember(liveChannels) {
        val tint = Color(Look.getAccent1().toULong()).toArgb().toLong()
        val base = Color(Look.getSurf2().toULong()).toArgb().toLong()
        listOf(
            QuickTile(menuLabel(3), "${liveChannels.size} Sender", AIcon.Live.ordinal, tint, base, 0xFFFFFFFFL, null,
                liveChannels.mapNotNull { it.logo }.take(4), { onTab(3) }, 64),
            QuickTile(menuLabel(6), null, AIcon.Lists.ordinal, tint, base, 0xFFFFFFFFL, null, null, { onTab(6) }, 192),
            QuickTile(menuLabel(10), null, AIcon.Pulse.ordinal, tint, base, 0xFFFFFFFFL, null, null, { onTab(10) }, 192),
        )
    }
    val focusOffsets = remember { FloatArray(1) }
    val smoothSpec = remember(tab) { PivotSpec { listStates[tab] } }
    // The rows scroll under the billboard once the list left its top.
    val progress = remember(tab) {
        derivedStateOf { listStates.getOrNull(tab)?.let { if (it.firstVisibleItemIndex > 0 || it.firstVisibleItemScrollOffset > 0) 1f else 0f } ?: 0f }
    }
    val because = remember { mutableStateOf<Pair<Item, List<Item>>?>(null) }
    val sideReq = remember { FocusRequester() }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()))) {
        val width = maxWidth - DS.getSidebarW_D9Ej5fM().dp
        CompositionLocalProvider(LocalRowWidth provides width, LocalRowFocus provides { item: Item -> Billboard.focused = item }) {
            if (tab == 0 && channels.isNotEmpty() && shown != null) {
                BillboardBackdrop(shown, Modifier.fillMaxWidth().fillMaxHeight(0.72f).align(Alignment.TopEnd))
            }
            BoxWithConstraints(Modifier.fillMaxSize().sidePush().padding(start = DS.getSidebarW_D9Ej5fM().dp)) {
                if (tab == 9) {
                    AccountPage({ onTab(5) }, { adding = true })
                } else {
                    HomeContentLambda(
                        tab, channels, false, liveChannels, groups, favChannels, onOpen, { adding = true }, retry,
                        listStates, tab == 0, smoothSpec, context, focusOffsets, progress, onOpen, scope, tiles,
                        ArrayList(resumeItems(home.byId)), General.perRow, { item, _ -> onOpen(item) }, liveRow,
                        { item -> Library.toggleFav(context, item) }, home.trendItems, openBrowse, because,
                        ArrayList(itemsOfKeys(Library.watch, home.byId)), newMovies, home.topM.take(40), newSeries,
                        home.topS.take(40), home.seriesG, home.movieG, ArrayList(), home.byId, hero,
                    ) {
                        if (tab == 7 || tab == 8) {
                            StreamUtils.Text(menuLabel(tab), Modifier.padding(start = rowPadX, top = ZapyId.zd(32)),
                                color = AppColors.onSurface, style = ZapyId.app(AppColors.Type.headlineL), maxLines = 1)
                        }
                    }.invoke(this)
                }
            }
        }
        Sidebar(tab, onTab, Modifier.align(Alignment.CenterStart), sideReq) { }
    }
}

/** Newest first: by the provider's "added" stamp when it has one, else the playlist order reversed. */
fun newestFirst(list: List<Item>): List<Item> =
    if (list.any { it.added > 0L }) list.sortedByDescending { it.added } else list.asReversed()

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
