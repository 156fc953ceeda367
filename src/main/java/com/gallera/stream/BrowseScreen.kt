/*
 * Shows a filterable, sortable list of items with a title row (title, count, position), a row of
 * filter pills, and either a multi-row grid or a single horizontal row of cards, chosen by the
 * configured row count. Filter choices live as fields on BrowseState; a pill tap changes a field,
 * which yields a new BrowseKey and makes produceState fetch the list through s.load, while
 * s.loadFacets supplies the genre, country and year options. A list or facet set cached on the
 * state for the same key or version is shown at once instead of starting empty. Three focus
 * requesters steer input: the cards get focus once the list is loaded, and Back or Menu move focus
 * to the first filter pill.
 */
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.min

/**
 * s.sort is an index into this list, and the pill cycles it modulo SORTS.size, so reordering
 * entries changes which label each stored index shows.
 */
val SORTS = listOf("Neu hinzugefügt", "Beliebtheit", "Rating: beste zuerst", "Rating: schwächste zuerst", "Jahr: neueste zuerst", "Jahr: älteste zuerst", "A–Z", "Z–A", "Playlist")
/**
 * Parallel to RATING_VALUES: the pill shows RATING_LABELS[s.minRi] but cycles modulo
 * RATING_VALUES.size, so both lists must keep the same length; from index 5, (5 + 1) % 6 wraps
 * back to 0, "Alle".
 */
val RATING_LABELS = listOf("Alle", "≥ 5", "≥ 6", "≥ 7", "≥ 8", "≥ 9")
val RATING_VALUES = listOf(0.0, 5.0, 6.0, 7.0, 8.0, 9.0)
/**
 * The year options are "Alle", then these labels, then the facet years; s.year stores the chosen
 * label string itself.
 */
val DECADES = listOf("2020er", "2010er", "2000er", "1990er", "vor 1990")

/**
 * moviesGrid comes from the caller, so the grid's scroll position outlives this composable. When
 * onResume is non-null it becomes each card's long-click action, and cardBadge is drawn over each
 * card along with whether that card is focused.
 */
@Composable fun BrowseScreen(s: BrowseState, moviesGrid: LazyGridState, selectedTab: Int,
                             openItem: (Item) -> Unit, onExit: () -> Unit,
                             onNav: (Int) -> Unit, pinIds: List<String>?,
                             cardBadge: (@Composable (Item, Boolean) -> Unit)?,
                             onResume: ((Item) -> Unit)?) {
    // One-time reset of the detail toggle per process.
    if (!BrowsePrefs.inited) {
        BrowsePrefs.inited = true
        BrowsePrefs.detail = false
    }
    val req = s.req
    val ver = s.ver
    // The classifier has moved on since this list was built.
    val verChanged = Classifier.version != ver
    // A row count of 1 or less switches from the grid to CinemaView.
    val cols = AppSettings.gridCols; val rows = AppSettings.gridRows

    val sidebarReq = remember { FocusRequester() }
    val filterReq = remember { FocusRequester() }
    val gridReq = remember { FocusRequester() }
    // Starts from s.focused so a reopened screen scrolls back to the last card; grid tiles update
    // it, while CinemaView writes only s.focused.
    val focusIdx = remember { mutableIntStateOf(s.focused) }
    // Set by the refresh pill and cleared by the effect that it triggers.
    var reload by remember { mutableStateOf(false) }
    val anchorIdx = remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()
    var sidebarOpen by remember { mutableStateOf(false) }
    // True while any pill in the filter row holds focus, since the wrapping Box reports hasFocus
    // for its children.
    var filterFocus by remember { mutableStateOf(false) }

    // The two handlers have complementary conditions, so exactly one is enabled at any time; with
    // the sidebar open or focus on the filters, Back leaves the screen.
    BackHandler(sidebarOpen || filterFocus) { onExit() }
    // Back from the grid goes to the filter row first.
    BackHandler(!filterFocus && !sidebarOpen) { filterReq.requestFocus() }

    // Facets cached for the current version are shown right away.
    val cachedFacets = s.lastFacets?.takeIf { it.first == ver }?.second
    // Restarts whenever req or ver changes; until loadFacets returns, the value is cachedFacets,
    // and if that is null the genre and country options are just "Alle".
    val facets by produceState(cachedFacets, req, ver) {
        value = s.loadFacets(req, ver)
    }
    val genres = facets?.genres ?: emptyList()
    val countries = facets?.countries ?: emptyList()
    val years = listOf("Alle") + DECADES + (facets?.years ?: emptyList())

    // Any change to sort, rating, year, genre, country or version gives a new key, and the cached
    // list is reused only when s.lastKey equals it.
    val key = BrowseKey(s.sort, s.minRi, s.year, s.genre, s.country, ver)
    val cachedList = s.lastList?.takeIf { s.lastKey == key }
    val items by produceState(cachedList, req, key) {
        value = s.load(req, key)
    }
    val list = items ?: emptyList()
    // False only while nothing was cached and the load hasn't returned; the card views aren't
    // composed until then.
    val loaded = items != null

    // gridReq is attached only inside the loaded branch, so focus is requested once loaded turns
    // true, including at once on a cache hit.
    LaunchedEffect(loaded) {
        if (loaded) {
            listState.scrollToItem(focusIdx.intValue)
            gridReq.requestFocus()
        }
    }
    // Resetting the flag lets the next press change the key from false to true again and rerun
    // this effect. It is reset last, as the new key cancels this run.
    LaunchedEffect(reload) {
        if (reload) {
            // Both scroll states are reset because either the grid or the cinema row may be
            // showing, depending on the row count.
            s.focused = 0
            moviesGrid.scrollToItem(0)
            listState.scrollToItem(0)
            gridReq.requestFocus()
            reload = false
        }
    }

    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()))
        .onPreviewKeyEvent { e ->
            // Menu jumps straight to the filter row.
            if (e.type == KeyEventType.KeyDown && e.key == Key.Menu) {
                filterReq.requestFocus(); true
            } else false
        }) {
        // The start padding keeps content clear of the sidebar, which is drawn later in this Box
        // and so sits on top of it.
        Column(Modifier.fillMaxSize().sidePush().padding(start = DS.getSidebarW_D9Ej5fM().dp)
            .padding(horizontal = 32.dp, vertical = 28.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Text(req.title, color = Color.White, fontSize = spx(34), fontWeight = FontWeight.ExtraBold,
                    maxLines = 1)
                Text(if (loaded) "${list.size} titres" else "Lade …", color = Muted, fontSize = 16.sp)
                // Tapping sets s.ver to the current classifier version, which changes ver and the
                // key, so facets and list reload, and reload sends focus back to the first card.
                if (verChanged && loaded) {
                    SmallPill("Neue Infos · aktualisieren") {
                        anchorIdx.intValue = focusIdx.intValue
                        s.ver = Classifier.version
                        reload = true
                    }
                }
                Spacer(Modifier.weight(1f))
                if (list.isNotEmpty()) {
                    Text("Zurück = Filter", color = Muted, fontSize = 13.sp)
                    // Shows s.focused + 1 clamped to the list size: with focused 0 of 40 it reads
                    // "1 / 40", and a stale focused 50 on a 40-item list reads "40 / 40".
                    Text("${min(s.focused + 1, list.size)} / ${list.size}",
                        Modifier.clip(RoundedCornerShape(50)).background(Color(Look.getSurf2().toULong()))
                            .padding(horizontal = 14.dp, vertical = 5.dp),
                        color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
                // Keeps the title row clear of the classifier progress overlay.
                if (Classifier.running) Spacer(Modifier.width(240.dp))
            }
            Spacer(Modifier.height(10.dp))
            Box(Modifier.onFocusChanged { filterFocus = it.hasFocus }) {
                // The negative offset cancels the 14 dp content padding, so the first pill lines
                // up with the title while the padding still applies at the scroll ends.
                LazyRow(Modifier.offset(x = (-14).dp),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    item {
                        // Back and Menu land on this first pill, the sort selector.
                        Box(Modifier.focusRequester(filterReq)) {
                            SmallPill(SORTS[s.sort]) { s.sort = (s.sort + 1) % SORTS.size }
                        }
                    }
                    item {
                        SmallPill("Rating " + RATING_LABELS[s.minRi]) {
                            s.minRi = (s.minRi + 1) % RATING_VALUES.size
                        }
                    }
                    item {
                        // A value missing from the options gives indexOf -1, and (-1 + 1) % size
                        // picks index 0, "Alle"; after the last facet year it also wraps to
                        // "Alle".
                        SmallPill(s.year) { s.year = years[(years.indexOf(s.year) + 1) % years.size] }
                    }
                    item {
                        val options = listOf("Alle") + genres
                        // Genre and country facets can change with req or ver, so the options list
                        // is rebuilt on each composition.
                        SmallPill(s.genre ?: "Alle") { s.genre = options[(options.indexOf(s.genre) + 1) % options.size] }
                    }
                    item {
                        val options = listOf("Alle") + countries
                        SmallPill(s.country ?: "Alle") {
                            s.country = options[(options.indexOf(s.country) + 1) % options.size]
                        }
                    }
                }
            }
            Spacer(Modifier.height(2.dp))
            BoxWithConstraints(Modifier.fillMaxSize()) {
                if (loaded) {
                    if (rows <= 1) {
                        CinemaView(list, s, listState, cols, gridReq, pinIds, cardBadge, onResume, openItem, 0)
                    } else {
                        // Fits exactly rows tiles into the height with 10 dp gaps: for maxHeight
                        // 600 dp and 3 rows, (600 - 20) / 3 gives about 193.3 dp per tile.
                        val tileH = (maxHeight - 10.dp * (rows - 1)) / rows
                        // A hash set keeps the pinned check per card to one lookup instead of a
                        // scan of pinIds.
                        val pinSet = pinIds.orEmpty().toHashSet()
                        LazyVerticalGrid(GridCells.Fixed(cols), Modifier.fillMaxSize().focusRequester(gridReq),
                            state = moviesGrid,
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            itemsIndexed(list) { i, it ->
                                Box(Modifier.height(tileH).onFocusChanged { f ->
                                    if (f.hasFocus) { focusIdx.intValue = i; s.focused = i }
                                }) {
                                    MovieCard(it, pinned = it.id in pinSet,
                                        onLongClick = onResume?.let { f -> { f(it) } }) { openItem(it) }
                                    cardBadge?.invoke(it, i == s.focused)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports whether it is open through the callback, which drives the Back handlers above.
        Sidebar(selectedTab, onNav, Modifier.align(Alignment.CenterStart), sidebarReq) { sidebarOpen = it }
    }
}

/**
 * A single horizontal row of cards whose height is the available height minus padBottom; listState
 * belongs to BrowseScreen, which restores and resets its scroll.
 */
@Composable private fun CinemaView(all: List<Item>, s: BrowseState, listState: LazyListState, cols: Int,
                                   pin: FocusRequester, pinIds: List<String>?,
                                   cardBadge: (@Composable (Item, Boolean) -> Unit)?, onResume: ((Item) -> Unit)?,
                                   openItem: (Item) -> Unit, padBottom: Int) {
    BoxWithConstraints(Modifier.fillMaxSize().clipToBounds()) {
        val pinSet = pinIds.orEmpty().toHashSet()
        val cardH = maxHeight - padBottom.dp
        LazyRow(Modifier.fillMaxSize().focusRequester(pin), state = listState,
            contentPadding = PaddingValues(bottom = padBottom.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            itemsIndexed(all) { i, it ->
                Box(Modifier.height(cardH).onFocusChanged { f -> if (f.hasFocus) s.focused = i }) {
                    MovieCard(it, pinned = it.id in pinSet,
                        onLongClick = onResume?.let { f -> { f(it) } }) { openItem(it) }
                    cardBadge?.invoke(it, i == s.focused)
                }
            }
        }
    }
}

// Computes each sort key once, then sorts on the cached keys.
fun <R : Comparable<R>> sortedByCached(list: ArrayList<Item>, descending: Boolean, key: (Item) -> R?): ArrayList<Item> {
    // Each key is computed once per item rather than on every comparison during the sort.
    val keyed = list.map { it to key(it) }
    // Both sorts are stable, so items with equal keys keep their input order; null keys come first
    // ascending and last descending.
    val sorted = if (descending) keyed.sortedByDescending { it.second } else keyed.sortedBy { it.second }
    // The result list is preallocated to the final size.
    return sorted.mapTo(ArrayList(sorted.size)) { it.first }
}

// Year from cached metadata first, then from the item itself; 0 when unknown.
fun yearOf(item: Item): Int =
    MetaRepo.cached(item)?.year?.toIntOrNull() ?: item.year ?: 0
