package com.gallera.stream

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

// Défilement minimal jusqu'à l'élément focalisé (rangées horizontales).
@OptIn(ExperimentalFoundationApi::class)
val SmoothSpec = object : BringIntoViewSpec {
    // offset is the item's leading edge relative to the container, and trailing is how far it
    // overflows the end. With container 1000, offset 900 and size 140, trailing is 40, so it
    // scrolls 40.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val trailing = offset + size - containerSize
        return when {
            // Fully visible items, and items larger than the container on both sides, do not
            // scroll.
            offset >= 0f && trailing <= 0f -> 0f
            offset < 0f && trailing > 0f -> 0f
            // For a partly hidden item, the smaller of the two moves wins.
            abs(offset) < abs(trailing) -> offset
            else -> trailing
        }
    }
}

// Centre l'élément focalisé (défilement vertical/grille).
@OptIn(ExperimentalFoundationApi::class)
val CenterSpec = object : BringIntoViewSpec {
    // With offset 600, size 200 and container 1000, this scrolls 200 so the item's middle lands at
    // 500.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float =
        offset + size / 2f - containerSize / 2f
}

// Repère « S01E02 » dans un titre d'épisode.
val SE_RE = Regex("S(\\d+)E(\\d+)")

/**
 * Reading this outside App() throws.
 */
val LocalAppDensity = staticCompositionLocalOf<Density> {
    error("LocalAppDensity non fourni")
}

// Densité dédiée aux pages « bibliothèque » (VOD).
val LocalVodDensity = staticCompositionLocalOf<Density> {
    error("LocalVodDensity non fourni")
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun App() {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val uiScale = Look.uiScale
    val widthDp = configuration.screenWidthDp
    // Échelle Look.uiScale (0 = auto selon la largeur).
    val scale = if (uiScale == 0) {
        // Auto scale only grows on wide screens: 1920dp gives 2.0, 1280dp about 1.33, and 1000dp
        // or less stays at 1.
        if (widthDp > 1000) (widthDp / 960f).coerceIn(1f, 2f) else 1f
    } else {
        uiScale.coerceIn(40, 130) / 100f
    }
    val textFactor = General.textFactor(General.textScaleIdx)
    val windowScale = General.windowScalePct / 100f
    val context = LocalContext.current
    val fitToHeight = remember { isTelevisionDevice(context) || touch }
    val heightPx = configuration.screenHeightDp * density.density
    // TV : l'interface est calée sur une hauteur de référence de 540dp.
    val appDensity = remember(density.density, density.fontScale, scale, textFactor, windowScale, heightPx) {
        // On TV or touch, a 1080 px tall screen gives 2 px per dp, whatever the physical density.
        if (fitToHeight && heightPx > 0f) {
            val userScale = if (Look.uiScale <= 0) 1f else Look.uiScale.coerceIn(40, 130) / 100f
            // The text scale is divided by windowScale because sp-to-px multiplies density by
            // fontScale. Text therefore ignores windowScale: at 1080 px height, userScale 1 and
            // windowScale 0.8, 1dp is 1.6 px, but 1sp stays 2 px times textFactor.
            Density(heightPx / 540f * userScale * windowScale, textFactor / windowScale)
        } else {
            Density(density.density * scale * windowScale, density.fontScale * textFactor / windowScale)
        }
    }
    val vodDensity = remember(density.density, density.fontScale, heightPx, configuration.screenWidthDp) {
        if (fitToHeight && heightPx > 0f) {
            // The library density is fixed at 0.81 of the reference with text at 1.15. It ignores
            // Look.uiScale, textFactor and windowScale.
            Density(heightPx / 540f * 0.81f, 1.15f)
        } else {
            Density(81.coerceIn(40, 130) / 100f * density.density, density.fontScale * 1.15f)
        }
    }
    // LocalAppDensity keeps the app density readable after a nested provider replaces
    // LocalDensity. A null overscroll factory disables overscroll effects.
    CompositionLocalProvider(
        LocalDensity provides appDensity,
        LocalAppDensity provides appDensity,
        LocalVodDensity provides vodDensity,
        LocalBringIntoViewSpec provides SmoothSpec,
        LocalOverscrollFactory provides null,
    ) {
        AppContent()
        ScoreOverlay()
    }
}

@Composable
fun AppContent() {
    val context = LocalContext.current
    // Initialisation unique des magasins persistants.
    remember {
        AppSettings.init(context)
        WatchStore.init(context)
        History.init(context)
        Library.init(context)
        QualityStore.init(context)
        PlaybackPrefs.init(context)
        DeadLinks.init(context)
        ChannelLists.init(context)
        Reminders.init(context)
        Reminders.schedule(context)
        0
    }
    // Chargement interrompu à reprendre (3 tentatives au plus).
    val resumeLoad = remember {
        val pending = PlaylistStore.pending(context)
        // Resumes only a load left in state "run" with fewer than 3 attempts.
        pending != null && pending.state == "run" && pending.attempts < 3
    }
    var showSetup by remember { mutableStateOf(PlaylistStore.savedUrl(context) == null || resumeLoad) }
    // Fiche ouverte par-dessus l'accueil : Item ou PersonRef.
    val overlay = remember { mutableStateOf<Any?>(null) }
    val backStack = remember { mutableStateListOf<Any>() }
    val shownItem = overlay.value as? Item
    val shownPerson = overlay.value as? PersonRef
    val browse = remember { mutableStateOf<BrowseState?>(null) }
    val catReq = remember { mutableStateOf<CatReq?>(null) }
    val playing = remember { mutableStateOf<PlayReq?>(null) }
    val urlNotice = remember { mutableStateOf(false) }
    LaunchedEffect(PanelSync.urlChangeNotice) {
        // Zero is the initial value, so only a later change shows the notice.
        if (PanelSync.urlChangeNotice > 0L) urlNotice.value = true
    }
    LaunchedEffect(PanelSync.activeUrlChangeNotice) {
        if (PanelSync.activeUrlChangeNotice > 0L) playing.value = null
    }
    // Onglet de démarrage, s'il est valide et visible dans le menu.
    var tab by remember {
        // The start tab must be within 1..4, in the default menu order and not hidden. Otherwise
        // home (0) is used.
        val start = General.startTab
        mutableStateOf(
            if (start !in 1..4 || start !in MenuLogic.DEFAULT_ORDER || start in MenuLogic.HIDDEN) 0 else start
        )
    }
    // A new browse state gets a fresh grid scrolled to the top.
    val gridState = remember(browse.value) { LazyGridState() }
    SideEffect {
        AppNav.onRoot = tab == 0 && playing.value == null && overlay.value == null &&
            browse.value == null && catReq.value == null
    }
    // Eleven states are always created in the same order, so each keeps its scroll across
    // recompositions.
    val listStates = listOf(
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
        rememberLazyListState(),
    )
    LaunchedEffect(Unit) {
        PlaylistStore.load(context, resumeLoad)
    }
    LaunchedEffect(AppNav.homeSignal) {
        // 0 is the initial value, and the setup screen is never interrupted.
        if (AppNav.homeSignal == 0 || showSetup) return@LaunchedEffect
        backStack.clear()
        playing.value = null
        overlay.value = null
        browse.value = null
        catReq.value = null
        tab = 0
    }
    val setupSeen = remember { mutableStateOf(showSetup) }
    // Reloads only on a true-to-false transition of showSetup. The initial load comes from the
    // Unit effect above.
    LaunchedEffect(showSetup) {
        if (setupSeen.value && !showSetup) PlaylistStore.load(context, false)
        setupSeen.value = showSetup
    }
    val channels = PlaylistStore.channels
    LiveEdit.init(context)
    val catOrder = PlaylistStore.catOrder
    val liveVersion = LiveEdit.version
    // Chaînes live dans l'ordre des catégories, avec les retouches de LiveEdit.
    val liveChannels = remember(channels, catOrder, liveVersion) {
        val live = PlaylistLogic.byGroupOrder(channels.filter { it.kind == Kind.LIVE }, catOrder)
        val chOrder = LiveEdit.chOrder
        val hiddenGroups = LiveEdit.hiddenGroups
        val groupOrder = LiveEdit.groupOrder
        val hiddenCh = LiveEdit.hiddenCh
        // With no edits, the ordered list is returned as is.
        if (hiddenCh.isEmpty() && hiddenGroups.isEmpty() && groupOrder.isEmpty() && chOrder.isEmpty()) {
            live
        } else {
            val byGroup = LinkedHashMap<String, ArrayList<Item>>()
            for (channel in live) byGroup.getOrPut(channel.group) { ArrayList() }.add(channel)
            val groups = byGroup.keys.toList()
            // Groups named in groupOrder that still exist come first, then the remaining groups in
            // playlist order.
            val ordered = groupOrder.filter { byGroup.containsKey(it) } + groups.filter { it !in groupOrder }
            val result = ArrayList<Item>(live.size)
            for (group in ordered) {
                if (group in hiddenGroups) continue
                var items: List<Item> = byGroup[group] ?: continue
                val order = chOrder[group]
                if (order != null && order.isNotEmpty()) {
                    val position = HashMap<String, Int>(order.size * 2)
                    order.forEachIndexed { index, id -> position[id] = index }
                    // Channels listed in chOrder come first by their listed position, and unlisted
                    // ones follow in original order. With order [b, a] and items a, c, b, the
                    // result is b, a, c.
                    items = items.withIndex()
                        .sortedWith(
                            compareBy<IndexedValue<Item>>(
                                { position[it.value.id] ?: order.size },
                                { it.index },
                            )
                        )
                        .map { it.value }
                }
                for (channel in items) {
                    if (channel.id !in hiddenCh) result.add(channel)
                }
            }
            result
        }
    }
    // Lets coroutines that outlive a composition read the current list.
    val liveState = rememberUpdatedState(liveChannels)
    KeepScreenOn("playlist", PlaylistStore.loading)
    LaunchedEffect(channels) {
        if (channels.isNotEmpty()) Reminders.schedule(context)
    }
    val scope = rememberCoroutineScope()
    // Évite deux démarrages de lecture simultanés.
    val starting = remember { booleanArrayOf(false) }
    val tabSignal = remember { mutableIntStateOf(0) }
    LaunchedEffect(tabSignal.intValue) {
        AppNav.focusTab = tab
    }

    fun startFull(item: Item, title: String, url: String, pos: Long) {
        var playUrl = url
        History.add(context, item)
        Mem.item = item
        if (item.kind == Kind.LIVE) {
            // commit() writes synchronously, so last_ch is stored before playback starts.
            context.applicationContext.getSharedPreferences("gallera_live", 0)
                .edit().putString("last_ch", item.id).commit()
        }
        // "Show S02E05" gives season 2 and episode 5. Without a match, or with an unparsable
        // number, both are 0.
        val match = SE_RE.find(title)
        val season = match?.groupValues?.get(1)?.toIntOrNull() ?: 0
        val episode = match?.groupValues?.get(2)?.toIntOrNull() ?: 0
        val tmdbId = MetaRepo.cached(item)?.tmdbId?.takeIf { it > 0 } ?: 0
        var variants: List<Variant> = emptyList()
        var notice: String? = null
        var variant: Variant? = null
        if (item.kind == Kind.MOVIE) {
            // Autres sources du même film dans la même playlist.
            val alts: List<Item> = if (item.kind != Kind.MOVIE) {
                listOf(item)
            } else {
                // The cached list is used only when it holds alternatives. Otherwise the index is
                // rebuilt.
                val cached = synchronized(Sources.lastAlts) { Sources.lastAlts[item.id] }
                cached?.takeIf { it.size > 1 } ?: run {
                    Sources.index(channels)
                    // Keyed by id so TMDB and title matches are not duplicated. Insertion order
                    // puts TMDB matches first.
                    val found = LinkedHashMap<String, Item>()
                    if (item.tmdb > 0) {
                        Sources.byTmdb[item.tmdb]?.forEach { found[it.id] = it }
                    }
                    val sameTitle = Sources.byTitle[MovieMatch.key(item.title)] ?: emptyList()
                    for (other in sameTitle.filter { MovieMatch.sameMovie(item, it, sameTitle) }) {
                        found[other.id] = other
                    }
                    val plIndex = PlaylistStore.plIndex(item)
                    val others = found.values
                        .filter { it.id != item.id && PlaylistStore.plIndex(it) == plIndex }
                        .sortedBy { if (it.group == item.group) 0 else 1 }
                    listOf(item) + others
                }
            }
            if (alts.size > 1) {
                val list = Sources.asVariants(alts)
                variants = list
                // Falls back to the first variant when the URL is not among them.
                var current = list.indexOfFirst { it.url == url }
                if (current < 0) current = 0
                val cap = PlaybackPrefs.cap(context)
                val qualities = list.map { it.quality }
                // Orders variant indices so those at or below the quality cap come first, then by
                // distance from the cap. With cap 3 and qualities [4K, HD, SD] (ranks 4, 2, 1), HD
                // wins: 4K is over the cap, and HD is closer than SD. If every variant is over the
                // cap, the closest one above it wins.
                val best = qualities.indices.sortedWith(
                    compareBy<Int>(
                        { i ->
                            val rank = when (qualities[i]) {
                                "4K" -> 4
                                "FHD", "2K" -> 3
                                "HD" -> 2
                                else -> 1
                            }
                            rank > cap
                        },
                        { i ->
                            val rank = when (qualities[i]) {
                                "4K" -> 4
                                "FHD", "2K" -> 3
                                "HD" -> 2
                                else -> 1
                            }
                            abs(cap - rank)
                        },
                    )
                ).first()
                val currentRank = when (list[current].quality) {
                    "4K" -> 4
                    "FHD", "2K" -> 3
                    "HD" -> 2
                    else -> 1
                }
                // Source mémorisée pour ce titre : libellé puis qualité.
                val saved = get(context, item)
                val savedLabel = saved.third?.let { label ->
                    list.indexOfFirst { it.label == label }.takeIf { it >= 0 }
                }
                val savedQuality = saved.first?.let { quality ->
                    list.indexOfFirst { it.quality == quality }.takeIf { it >= 0 }
                }
                // Priority: a remembered label whose link is not dead, then a remembered quality
                // (even if that link is dead), then an automatic step down to the cap, then a
                // fallback away from a dead link.
                if (savedLabel != null && !DeadLinks.isDead(list[savedLabel].url)) {
                    playUrl = list[savedLabel].url
                } else if (savedQuality != null) {
                    playUrl = list[savedQuality].url
                } else if (PlaybackPrefs.quality == 0 && currentRank > cap &&
                    when (list[best].quality) {
                        "4K" -> 4
                        "FHD", "2K" -> 3
                        "HD" -> 2
                        else -> 1
                    } <= cap
                ) {
                    // The step down goes through variant, not playUrl, so the request still
                    // carries the original URL. It only happens when quality is left on automatic
                    // (0), the current source is over the cap, and the best one is within it.
                    variant = list[best]
                } else if (DeadLinks.isDead(url)) {
                    // The fallback takes the first other variant whose link is not dead. When none
                    // exists, the dead URL is played unchanged and no notice is set.
                    val alt = variants.indices.firstOrNull { it != current && !DeadLinks.isDead(list[it].url) }
                    if (alt != null) {
                        playUrl = list[alt].url
                        notice = "Quelle gestört – spiele eine andere"
                    }
                }
            }
        }
        playing.value = PlayReq(
            title, playUrl, item.id, item.kind == Kind.LIVE, pos, tmdbId, season, episode, variants, notice,
            plIndex = PlaylistStore.plIndex(item),
            variant = variant,
        )
    }

    fun start(item: Item, title: String, url: String, pos: Long) {
        if (!item.epsDb) {
            startFull(item, title, url, pos)
            return
        }
        if (starting[0]) return
        starting[0] = true
        scope.launch {
            try {
                val resolved = withContext(Dispatchers.IO) { EpisodeDb.resolveUrl(context, item, url) }
                startFull(item, title, resolved, pos)
            } finally {
                // Cleared in finally so a failed or cancelled resolution does not block later
                // starts.
                starting[0] = false
            }
        }
    }

    fun startResume(item: Item, entry: Entry) {
        if (!item.epsDb) {
            val (title, url) = WatchStore.target(context, item, entry)
            startFull(item, title, url, entry.pos)
            return
        }
        if (starting[0]) return
        starting[0] = true
        scope.launch {
            try {
                val (title, url) = withContext(Dispatchers.IO) { WatchStore.target(context, item, entry) }
                startFull(item, title, url, entry.pos)
            } finally {
                starting[0] = false
            }
        }
    }

    // The current overlay is pushed so Back restores it. Popping an empty stack yields null, which
    // returns to the home screen.
    fun pushTop(target: Any) {
        overlay.value?.let { backStack.add(it) }
        overlay.value = target
    }

    // Ouvre la dernière chaîne, sinon la plus récente de l'historique, sinon la première.
    fun openLive() {
        val list = liveState.value
        val lastId = context.applicationContext.getSharedPreferences("gallera_live", 0).getString("last_ch", null)
        val channel = lastId?.let { id -> list.firstOrNull { it.id == id } }
            ?: History.ids.firstNotNullOfOrNull { id -> list.firstOrNull { it.id == id } }
            ?: list.firstOrNull()
            ?: return
        AppNav.focusTab = -1
        ZapContext.list = list
        ZapContext.key = "ALL"
        AppNav.openGuide = false
        AppNav.liveHome = true
        start(channel, channel.title, channel.url, 0L)
    }

    fun goTab(index: Int) {
        // Index 11 closes the task, then kills the process after 400 ms.
        if (index == 11) {
            (context as? Activity)?.finishAndRemoveTask()
            Handler(Looper.getMainLooper()).postDelayed({ Process.killProcess(Process.myPid()) }, 400L)
            return
        }
        if (index == 6) {
            val lastId = context.applicationContext.getSharedPreferences("gallera_live", 0).getString("last_ch", null)
            val channel = lastId?.let { id -> liveChannels.firstOrNull { it.id == id } }
                ?: History.ids.firstNotNullOfOrNull { id -> liveChannels.firstOrNull { it.id == id } }
                ?: liveChannels.firstOrNull()
                ?: return
            AppNav.focusTab = -1
            ZapContext.list = liveChannels
            ZapContext.key = "ALL"
            AppNav.openGuide = true
            start(channel, channel.title, channel.url, 0L)
            return
        }
        // With live channels present, tab 3 opens playback directly instead of showing a tab.
        if (index == 3 && liveChannels.isNotEmpty()) {
            openLive()
            return
        }
        tab = index
        CatMemory.reset()
        // The bump makes focusTab update even when the tab index is unchanged.
        tabSignal.intValue = tabSignal.intValue + 1
    }

    // Laisse aux autres playlists le temps de charger la dernière chaîne (20 s au plus).
    suspend fun awaitLastChannel() {
        val last = context.applicationContext.getSharedPreferences("gallera_live", 0)
            .getString("last_ch", null) ?: return
        val startedAt = System.currentTimeMillis()
        // Waits only while several playlists exist and the saved channel is absent, polling every
        // 200 ms for at most 20 s.
        while (liveState.value.none { it.id == last } && PlaylistStore.lists.size > 1 &&
            System.currentTimeMillis() - startedAt < 20000L
        ) {
            // After 1.5 s, stops early once no playlist load is running.
            if (System.currentTimeMillis() - startedAt > 1500L && !PlaylistStore.loading &&
                PlaylistStore.mjob?.isActive != true
            ) {
                break
            }
            delay(200L)
        }
        // Only logs; openLive then falls back to history or the first channel.
        if (liveState.value.none { it.id == last }) {
            Diag.event(
                "LECTEUR",
                "Dernière chaîne introuvable après le chargement des playlists : autre chaîne ouverte",
                null,
            )
        }
    }

    val autoLive = tab == 0 && playing.value == null && overlay.value == null && browse.value == null &&
        catReq.value == null && !showSetup && liveChannels.isNotEmpty()
    // The effect restarts whenever autoLive flips. If it turns false during the wait, the
    // coroutine is cancelled before openLive runs.
    LaunchedEffect(autoLive) {
        if (autoLive && PlaybackPrefs.startOnLive) {
            awaitLastChannel()
            openLive()
        }
    }
    val liveTab = tab == 3 && liveChannels.isNotEmpty()
    LaunchedEffect(liveTab) {
        if (liveTab && playing.value == null) {
            tab = 0
            awaitLastChannel()
            openLive()
        }
    }
    // Removing every playlist drops all screens and returns to setup. appliedVer re-checks after
    // each panel update.
    LaunchedEffect(PlaylistStore.lists.isEmpty(), PanelSync.appliedVer) {
        if (PlaylistStore.lists.isEmpty()) {
            playing.value = null
            overlay.value = null
            browse.value = null
            catReq.value = null
            showSetup = true
        }
    }
    val onOpenItem: (Item) -> Unit = { item ->
        if (item.kind == Kind.LIVE) start(item, item.title, item.url, 0L) else pushTop(item)
    }
    // The request stays pending until the channel appears in liveChannels. The effect re-runs on
    // each list change.
    LaunchedEffect(AppNav.openChannel, liveChannels) {
        val id = AppNav.openChannel ?: return@LaunchedEffect
        val channel = liveChannels.firstOrNull { it.id == id } ?: return@LaunchedEffect
        AppNav.openChannel = null
        overlay.value = null
        browse.value = null
        catReq.value = null
        showSetup = false
        start(channel, channel.title, channel.url, 0L)
    }
    // Unlike openChannel, this matches any kind of item and resumes at the requested position.
    LaunchedEffect(RemoteHub.playReq, channels) {
        val req = RemoteHub.playReq ?: return@LaunchedEffect
        val item = channels.firstOrNull { it.id == req.id } ?: return@LaunchedEffect
        RemoteHub.playReq = null
        backStack.clear()
        overlay.value = null
        browse.value = null
        catReq.value = null
        showSetup = false
        start(item, item.title, item.url, req.pos)
    }
    LaunchedEffect(RemoteHub.closeTick) {
        if (RemoteHub.closeTick > 0) playing.value = null
    }
    // Read once at start, so later zapping does not update it.
    val lastChannelId = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        lastChannelId.value = context.applicationContext.getSharedPreferences("gallera_live", 0)
            .getString("last_ch", null)
    }
    // Runs when channels become non-empty, so an item requested before loading opens once it
    // exists.
    LaunchedEffect(channels.isNotEmpty()) {
        val id = AppNav.pendingItem ?: return@LaunchedEffect
        val item = channels.firstOrNull { it.id == id } ?: return@LaunchedEffect
        AppNav.pendingItem = null
        if (item.kind == Kind.LIVE) start(item, item.title, item.url, 0L) else pushTop(item)
    }
    BoxWithConstraints(Modifier.fillMaxSize().background(Look.bg, RectangleShape)) {
        val req = playing.value
        val browseState = browse.value
        val cat = catReq.value
        // Setup hides everything else; the player hides overlays, browse and categories.
        when {
            showSetup -> SetupScreen(onDone = { showSetup = false })
            req != null -> PlayerScreen(
                req = req,
                channels = liveState.value,
                onClose = { playing.value = null },
            )
            shownItem != null -> ItemScreen(
                item = shownItem,
                onOpen = onOpenItem,
                onPerson = { person: PersonRef -> pushTop(person) },
                onResume = { entry: Entry -> startResume(shownItem, entry) },
                onBack = { overlay.value = backStack.removeLastOrNull() },
            )
            shownPerson != null -> PersonScreen(
                person = shownPerson,
                onOpen = onOpenItem,
                onBack = { overlay.value = backStack.removeLastOrNull() },
            )
            browseState != null -> BrowseScreen(
                state = browseState,
                gridState = gridState,
                onOpen = onOpenItem,
                onBack = { browse.value = null },
            )
            cat != null -> CategoryScreen(
                req = cat,
                onOpen = onOpenItem,
                onBack = { catReq.value = null },
            )
            else -> HomeScreen(
                tab = tab,
                tabSignal = tabSignal.intValue,
                listStates = listStates,
                liveChannels = liveChannels,
                lastChannelId = lastChannelId.value,
                onTab = { goTab(it) },
                onOpen = onOpenItem,
            )
        }
        if (urlNotice.value) UrlNoticeDialog(onDismiss = { urlNotice.value = false })
    }
}

fun isTelevisionDevice(context: Context): Boolean {
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    // Either a TV UI mode or the leanback feature counts as television.
    return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
}

// Pendant une répétition de touche (< 220 ms), renvoie la dernière valeur stabilisée.
@Composable
fun <T> settled(value: T): T {
    val shown = remember { mutableStateOf(value) }
    LaunchedEffect(value) {
        delay(220L)
        shown.value = value
    }
    // Within 220 ms of J.lastRepeat, returns the previous value. Each change restarts the 220 ms
    // delay, so a value shows only once it has held that long.
    return if (SystemClock.uptimeMillis() - J.lastRepeat < 220L) shown.value else value
}
