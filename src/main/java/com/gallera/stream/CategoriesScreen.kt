/*
 * Shows a category browser in one of two layouts, chosen by CatPrefs.listView. One layout is a
 * list of category names beside a poster grid; the other is a three-column grid of decorated
 * tiles. CategoriesScreen builds the ordered groups from the CatReq, with the non-empty reserved
 * entries first and the provider groups after them. It also hosts the sort and column pickers and
 * sends BACK either to the filter bar or to the caller. ListMode owns the selected category, the
 * expanded state of the grid and the focused title, and it stores the selection and the grid
 * position in CatMemory under the page title, so that coming back from a detail view puts focus
 * where it was. Focus moves through FocusRequesters passed down from CategoriesScreen, and the two
 * string extensions at the end decide which names count as reserved or highlighted.
 */
package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * CatTile picks one of these accents from the category name's hash, so a given name gets the same
 * accent every time.
 */
val TILE_COLORS = listOf(
    0xFF3B2A8F, 0xFF064E55, 0xFF7A2E45, 0xFF7A5516, 0xFF1F4E8C, 0xFF5B2B86,
).map { Color(it) }

// Défilement qui épingle l'élément focalisé en haut du conteneur.
@OptIn(ExperimentalFoundationApi::class)
val TopPinSpec = object : BringIntoViewSpec {
    // Only the offset is returned and the sizes are ignored, so the item's leading edge is moved
    // to the container start even when the item is already fully visible; an offset of 120 px
    // scrolls by exactly 120 px.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float = offset
}

/**
 * Draws one category tile from cached metadata only: up to three poster cards fanned on the right,
 * the first available backdrop behind them, and the name and title count on the left; focus drives
 * the scale and the border colour.
 */
@Composable
fun CatTile(name: String, items: List<Item>, modifier: Modifier, onClick: () -> Unit) {
    // Set only by the onFocusChanged below, so the scale and the border follow this tile's own
    // focus.
    var focused by remember { mutableStateOf(false) }
    // Unfocused the target is exactly 1; focused it is whatever Mem.focusScale returns for 1.04f,
    // and the change between the two targets is animated.
    val scale by animateFloatAsState(if (focused) Mem.focusScale(1.04f) else 1f, label = "tile")
    val shape = RoundedCornerShape(20.dp)
    // 3 jaquettes : entrées du haut = 3 premières, sinon 3 dernières inversées.
    val rep = remember(items) {
        // With items [a, b, c, d, e], a top entry gets [a, b, c] and any other name gets [e, d,
        // c]; a list shorter than three yields all of its items.
        if (name.isTopEntry()) items.take(3) else items.takeLast(3).reversed()
    }
    // Posters TMDB mis en cache si dispo.
    val covers = remember(rep, Classifier.version) {
        // Items with no cached metadata or no poster are dropped, so covers holds zero to three
        // URLs; Classifier.version is a remember key, so a change to it recomputes the list.
        rep.mapNotNull { MetaRepo.cached(it)?.poster?.let { p -> ImgLogic.tmdbSize(p, "w500") } }
    }
    // Backdrop du 1er titre qui en a un — fond de la tuile.
    val backdrop = remember(rep, Classifier.version) {
        rep.firstNotNullOfOrNull { MetaRepo.cached(it)?.backdrop }
    }
    // Masking off the sign bit keeps the index non-negative: a hash of -7 becomes 2147483641, and
    // 2147483641 % 6 = 1, whereas -7 % 6 = -1 would throw on the list lookup.
    val accent = TILE_COLORS[(name.hashCode() and 0x7fffffff) % TILE_COLORS.size]
    // graphicsLayer comes first so the scale applies to the clipped, bordered tile as a whole;
    // clickable makes the box focusable, and that is what lets onFocusChanged report focus.
    Box(
        modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .fillMaxWidth()
            .height(132.dp)
            .clip(shape)
            .background(Brush.linearGradient(listOf(accent, Color(Look.getSurf().toULong()))))
            .border(3.dp, if (focused) Color(Look.getAccent2().toULong()) else Color(DS.Overlay1.toULong()), shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick),
    ) {
        // Drawn at half opacity beneath the left-to-right fade, so the tile's gradient still shows
        // through.
        if (backdrop != null) {
            AsyncImage(model = backdrop, contentDescription = null,
                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.5f)
        }
        // Fondu à gauche : texte lisible, image visible à droite.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(
            listOf(Color(Look.getSurf().toULong()).copy(alpha = 0.96f), Color(Look.getSurf().toULong()).copy(alpha = 0.55f), Color.Transparent))))
        // The text column takes 62% of the width and leaves the right part for the cover fan;
        // SpaceBetween keeps the name at the top and the count at the bottom.
        Column(
            Modifier.fillMaxHeight().fillMaxWidth(0.62f).padding(start = 20.dp, top = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // Names for which isHighlight is true use the second accent colour instead of white.
            App.Text(name, color = if (name.isHighlight()) Color(Look.getAccent2().toULong()) else Color.White,
                fontSize = 20.sp, fontWeight = FontWeight.ExtraBold,
                overflow = TextOverflow.Ellipsis, maxLines = 2)
            // Counts every item in the group, not only those that have a cover.
            App.Text("${items.size} titres", color = Muted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        if (covers.isNotEmpty()) {
            // Cartes 2:3 en éventail, dessinées de la dernière à la première.
            Box(
                Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).width(118.dp).height(100.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Later children of a Box draw on top, so going from the last index down to 0
                // leaves the first card in front.
                for (i in covers.indices.reversed()) {
                    // Each card moves 26 dp further left and is 10 dp shorter: i=0 sits at 0 dp
                    // and is 100 dp tall, i=1 at -26 dp and 90 dp, i=2 at -52 dp and 80 dp, each
                    // with a width of two thirds of its height.
                    AsyncImage(
                        model = covers[i], contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .offset(x = (-i * 26).dp)
                            .height((100 - i * 10).dp)
                            .aspectRatio(2f / 3f)
                            .clip(RoundedCornerShape(12.dp))
                            .border(1.dp, Color(DS.Overlay3.toULong()), RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}

/**
 * Screen entry point: it unpacks the CatReq, builds the group list, draws the title, the filter
 * row and the sidebar, and hands content to ListMode or TileMode; inDetail and detail are written
 * back by ListMode through callbacks.
 */
@Composable
fun CategoriesScreen(
    req: CatReq,
    tab: Int,
    onOpen: (String, List<Item>, Int) -> Unit,
    onDetail: (Item?) -> Unit,
    onBack: () -> Unit,
    onTab: (Int) -> Unit,
) {
    val title = req.title
    val provider = req.provider
    val recent = req.recent
    val all = req.all
    val watch = req.watch
    val context = LocalContext.current
    // The first composition in the process forces list view; later compositions keep whatever
    // CatPrefs.listView already holds.
    if (!CatPrefs.inited) {
        CatPrefs.inited = true
        CatPrefs.listView = true
    }

    // false means newest first and true means alphabetical; ListMode receives it both as alpha and
    // as a sort key of 6 or 0.
    var sort by remember { mutableStateOf(false) }
    val sideReq = remember { FocusRequester() }
    val provReq = remember { FocusRequester() }
    // Taken from ContentFocus rather than remembered here; ListMode attaches it to the selected
    // category row and TileMode to the first tile.
    val contentReq = ContentFocus.req
    // Fed by the Box around the filter row using hasFocus, so focus on either pill counts.
    var filterFocused by remember { mutableStateOf(false) }
    var sidebarFocused by remember { mutableStateOf(false) }

    // BACK : hors de la barre de filtres → focus sur la barre ; depuis la barre → retour.
    BackHandler(!filterFocused) { provReq.requestFocus() }
    // The two enabled flags are complementary, so exactly one of these handlers is active at any
    // moment.
    BackHandler(filterFocused) { onBack() }

    // Entrées réservées en haut (Verlauf, tout, Meine Liste), puis les groupes du fournisseur.
    val groups: List<Pair<String, List<Item>>> = remember(provider, recent, watch, all) {
        // Provider groups keep the iteration order of the provider map and always follow the
        // reserved entries.
        val providerGroups = provider.entries.map { it.key to it.value }
        val top = ArrayList<Pair<String, List<Item>>>()
        // Empty reserved lists are skipped: with recent empty, 40 items in all, 3 in watch and two
        // provider groups, the result is [allName, "Meine Liste", g1, g2].
        if (recent.isNotEmpty()) top.add("Verlauf" to recent)
        if (all.isNotEmpty()) top.add(req.allName to all)
        if (watch.isNotEmpty()) top.add("Meine Liste" to watch)
        top + providerGroups
    }

    // Read once per screen instance, before ListMode's remember removes the flag; a poster click
    // sets it just before onDetail, so coming back counts as a restore.
    val restoring = remember { CatMemory.restore[title] == true }
    var detail by remember { mutableStateOf<Item?>(null) }
    var inDetail by remember { mutableStateOf(false) }
    // Initial focus goes to the selected category row only when no restore is pending; runCatching
    // absorbs the exception requestFocus throws when no node carries contentReq yet.
    LaunchedEffect(Unit) {
        if (!restoring) runCatching { contentReq.requestFocus() }
    }

    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()))) {
        // In list mode the focused title's backdrop fills the top-right 68% by 68%, and two
        // gradients blend it into the background: horizontally it is opaque up to 32% of the
        // width, then 60%, then 15%, then transparent at the right edge; vertically it is opaque
        // from 68% of the height down.
        if (CatPrefs.listView) {
            // detail is whatever ListMode last reported through onFocusItem, and only the cache is
            // consulted, so a title with no cached metadata shows no backdrop here.
            val backdrop = detail?.let { MetaRepo.cached(it)?.backdrop }
            if (backdrop != null) {
                AsyncImage(model = backdrop, contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd).fillMaxWidth(0.68f).fillMaxHeight(0.68f),
                    contentScale = ContentScale.Crop)
            }
            val bg = Color(Look.getBg().toULong())
            Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(
                0.32f to bg,
                0.55f to bg.copy(alpha = 0.6f),
                0.8f to bg.copy(alpha = 0.15f),
                1f to Color.Transparent,
            )))
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                0.36f to Color.Transparent,
                0.68f to bg,
            )))
        }
        // While a grid is expanded, the side push and the sidebar-width padding are dropped and
        // the sidebar itself is not composed, so the content uses the full width.
        Column(
            Modifier.fillMaxSize()
                .then(if (inDetail) Modifier else Modifier.sidePush())
                .padding(start = if (inDetail) 0.dp else DS.getSidebarW_D9Ej5fM().dp)
                .padding(horizontal = ZapyId.zd(32), vertical = ZapyId.zd(27f)),
        ) {
            if (!inDetail) {
                App.Text(title, color = AppColors.onSurface, style = ZapyId.app(AppColors.Type.headlineL))
                Spacer(Modifier.height(ZapyId.zd(8)))
                Box(Modifier.onFocusChanged { filterFocused = it.hasFocus }) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(8)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Index 0 stands for newest first (sort false) and index 1 for
                        // alphabetical (sort true).
                        val sortLabels = listOf("Neueste zuerst", "Alphabetisch")
                        DropdownPill(
                            "Sortierung",
                            sortLabels[if (sort) 1 else 0],
                            sortLabels,
                            if (sort) 1 else 0,
                            modifier = Modifier.focusRequester(provReq),
                            icon = if (sort) FIcon.Alpha else FIcon.Recent,
                            pick = { sort = it == 1 },
                        )
                        // Colonnes : 0 = Auto (7) / 4..7 fixes.
                        if (CatPrefs.listView) {
                            val perRowOpts = listOf(0, 4, 5, 6, 7)
                            val perRowLabels = perRowOpts.map { if (it == 0) "Auto (7)" else "$it" }
                            // A stored value outside the options gives indexOf -1, which is raised
                            // to 0; a perRow of 3, for example, shows "Auto (7)".
                            val perRowSel = perRowOpts.indexOf(General.perRow).coerceAtLeast(0)
                            DropdownPill(
                                "Spalten",
                                perRowLabels[perRowSel],
                                perRowLabels,
                                perRowSel,
                                icon = FIcon.View,
                                pick = { General.setPerRow(context, perRowOpts[it as Int]) },
                            )
                        }
                        // The count includes the reserved entries as well as the provider groups.
                        App.Text("${groups.size} Kategorien",
                            color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.labelL))
                    }
                }
                Spacer(Modifier.height(ZapyId.zd(12)))
            }
            if (CatPrefs.listView) {
                // The last two lambdas let ListMode report its expanded state and the focused
                // item, which drive the layout changes and the backdrop above.
                ListMode(title, groups, if (sort) 6 else 0, sort, contentReq, provReq, onOpen, onDetail,
                    { inDetail = it }, { detail = it })
            } else {
                // Tile mode has no sort and no detail flow; a tile click goes straight to onOpen.
                TileMode(groups, contentReq, onOpen)
            }
        }
        if (!inDetail) {
            Sidebar(tab, onTab, Modifier.align(Alignment.CenterStart), sideReq, { sidebarFocused = it })
        }
    }
}

/**
 * List layout: a category column on the left, and on the right a metadata header with a poster
 * grid for the selected category. Expanding the grid collapses the column to zero width and is
 * reported upward through onDetailChange. Selection, grid index and the restore flag live in
 * CatMemory under the page title.
 */
@Composable
fun ListMode(
    title: String,
    groups: List<Pair<String, List<Item>>>,
    sortKey: Int,
    alpha: Boolean,
    contentReq: FocusRequester,
    filterReq: FocusRequester,
    onOpen: (String, List<Item>, Int) -> Unit,
    onDetail: (Item?) -> Unit,
    onDetailChange: (Boolean) -> Unit,
    onFocusItem: (Item?) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Catégorie sélectionnée, mémorisée par page.
    val sel = remember { mutableIntStateOf((CatMemory.sel[title] ?: 0).coerceIn(0, max(groups.lastIndex, 0))) }
    var gridFocused by remember { mutableStateOf(false) }
    var expanded by remember { mutableStateOf(false) }
    var listReady by remember { mutableStateOf(false) }
    var focusedItem by remember { mutableStateOf<Item?>(null) }
    val current = groups.getOrNull(settled(sel.intValue))
    val gridReq = remember { FocusRequester() }
    val restoreReq = remember { FocusRequester() }
    // Position dans la grille à restaurer au retour d'une fiche.
    val restoreIdx = remember {
        if (CatMemory.restore.remove(title) == true) {
            CatMemory.item[title + "|" + (groups.getOrNull(sel.intValue)?.first ?: "")]
        } else {
            null
        }
    }
    // Keeps the selected row three positions below the top: selection 10 starts at item 7 and
    // selection 2 starts at item 0.
    val listState = rememberLazyListState(max(sel.intValue - 3, 0))
    // A new grid state for each category, so switching categories starts the grid at the top.
    val gridState = remember(current?.first) { LazyGridState() }
    // Alphabetical order compares lower-cased titles; reserved entries keep their given order;
    // other groups are shown through a reversed view, so [x, y, z] appears as [z, y, x].
    val items: List<Item> = remember(current?.first, current?.second, alpha) {
        when {
            current == null -> emptyList()
            alpha -> current.second.sortedBy { it.title.lowercase() }
            current.first.isTopEntry() -> current.second
            else -> current.second.asReversed()
        }
    }
    // Runs after every successful composition, so CatMemory.sel always holds the latest selection.
    SideEffect { CatMemory.sel[title] = sel.intValue }
    // Enabled only while the grid is expanded: BACK collapses the grid, scrolls the list back to
    // the selection and refocuses the selected row.
    BackHandler(expanded) {
        expanded = false
        scope.launch {
            listState.scrollToItem(max(sel.intValue - 3, 0))
            runCatching { contentReq.requestFocus() }
        }
    }
    // On every change of category, including the first composition, the header shows the first
    // item until a poster takes focus.
    LaunchedEffect(current?.first) {
        focusedItem = items.firstOrNull()
        onFocusItem(focusedItem)
    }
    // Restores only when the saved index still falls inside the items; scrolling first composes
    // the target poster, so restoreReq is attached before focus is requested.
    LaunchedEffect(Unit) {
        if (restoreIdx != null && restoreIdx in items.indices) {
            expanded = true
            gridState.scrollToItem(restoreIdx)
            runCatching { restoreReq.requestFocus() }
        }
    }
    // The first run sets listReady to true, which changes a key and starts the effect once more;
    // after that only selection changes restart it. No scrolling happens while the list is
    // collapsed.
    LaunchedEffect(sel.intValue, listReady) {
        if (!expanded) listState.animateScrollToItem(max(sel.intValue - 3, 0))
        listReady = true
    }
    // The parent uses this flag to hide the sidebar and to drop its side padding.
    LaunchedEffect(expanded) { onDetailChange(expanded) }
    // Reset to 0 for each category, so the counter starts at "1 / n".
    val gridIndex = remember(current?.first) { mutableIntStateOf(0) }

    Row(Modifier.fillMaxSize()) {
        // A width of 0 hides the column but keeps it composed, so listState and the row holding
        // contentReq survive an expanded grid.
        LazyColumn(
            Modifier.width(if (expanded) 0.dp else ZapyId.zd(252)).fillMaxHeight(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(ZapyId.zd(2)),
        ) {
            // Only the selected row carries contentReq, so a request on it lands on the current
            // category.
            itemsIndexed(groups) { i, group ->
                CatListRow(
                    group.first,
                    group.second.size,
                    i == sel.intValue,
                    if (i == sel.intValue) Modifier.focusRequester(contentReq) else Modifier,
                    onFocus = { sel.intValue = i },
                    onLongOk = { scope.launch { gridState.scrollToItem(0) } },
                    onSelect = {
                        sel.intValue = i
                        expanded = true
                        scope.launch {
                            // Scrolling to 0 first composes item 0, which holds gridReq, before
                            // focus is requested on it.
                            gridState.scrollToItem(0)
                            runCatching { gridReq.requestFocus() }
                        }
                    },
                )
            }
        }
        Column(
            Modifier.weight(1f).fillMaxHeight()
                .padding(start = if (!expanded) ZapyId.zd(24) else 0.dp),
        ) {
            // The header takes 58% of the width while the grid is expanded and the full width
            // otherwise.
            val shownItem = settled(focusedItem)
            VodHeader(shownItem, if (expanded) 0.58f else 1f)
            if (current != null) {
                val groupTitle = current.first
                Row(
                    Modifier.fillMaxWidth().padding(bottom = ZapyId.zd(4)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    App.Text(groupTitle, Modifier.weight(1f), color = AppColors.onSurface,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                        style = ZapyId.app(AppColors.Type.titleL), raw = !groupTitle.isHighlight())
                    if (expanded) {
                        App.Text("${gridIndex.intValue + 1} / ${items.size}",
                            color = AppColors.onSurfaceVariant,
                            style = ZapyId.app(AppColors.Type.titleM).merge(AppColors.Type.num), raw = true)
                    }
                }
            }
            BoxWithConstraints(
                Modifier.weight(1f).fillMaxWidth().onFocusChanged { gridFocused = it.hasFocus },
            ) {
                val groupName = current?.first ?: ""
                // A stored 0 means automatic and becomes 7 columns; any other value is used as the
                // fixed column count.
                val cols = General.perRow.let { if (it == 0) 7 else it }
                LazyVerticalGrid(
                    GridCells.Fixed(cols),
                    Modifier.fillMaxSize(),
                    state = gridState,
                    verticalArrangement = Arrangement.spacedBy(ZapyId.zd(8)),
                    horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(8)),
                ) {
                    // Posters come from the cache only, and a title without a cached poster shows
                    // its name instead.
                    itemsIndexed(items) { i, item ->
                        var itemFocused by remember { mutableStateOf(false) }
                        val poster = MetaRepo.cached(item)?.poster?.let { ImgLogic.tmdbSize(it, "w500") }
                        Box(
                            Modifier
                                .aspectRatio(2f / 3f)
                                .then(if (i == 0) Modifier.focusRequester(gridReq) else Modifier)
                                .then(if (i == restoreIdx) Modifier.focusRequester(restoreReq) else Modifier)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(Look.getSurf().toULong()))
                                .border(2.dp, if (itemFocused) Color(Look.getAccent2().toULong()) else Color.Transparent,
                                    RoundedCornerShape(8.dp))
                                .onFocusChanged {
                                    // Focusing any poster sets expanded, so moving focus from the
                                    // list into the grid also collapses the list.
                                    itemFocused = it.isFocused
                                    if (it.isFocused) {
                                        gridIndex.intValue = i
                                        focusedItem = item
                                        onFocusItem(item)
                                        expanded = true
                                    }
                                }
                                .clickable {
                                    // The index and the restore flag are saved before onDetail: on
                                    // page "Filme", group "Action", index 12 is stored under
                                    // "Filme|Action" and brought back on return.
                                    CatMemory.item["$title|$groupName"] = i
                                    CatMemory.restore[title] = true
                                    onDetail(item)
                                },
                        ) {
                            if (poster != null) {
                                AsyncImage(model = poster, contentDescription = null,
                                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            } else {
                                App.Text(item.title, Modifier.padding(8.dp), color = AppColors.onSurface,
                                    overflow = TextOverflow.Ellipsis, maxLines = 3,
                                    style = ZapyId.app(AppColors.Type.labelM), raw = true)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Three fixed columns of CatTile. The first tile holds the requester so that the screen's initial
 * focus request lands on it, and a click passes the group name, its items and its index to onOpen.
 */
@Composable
fun TileMode(
    list: List<Pair<String, List<Item>>>,
    requester: FocusRequester,
    onOpen: (String, List<Item>, Int) -> Unit,
) {
    LazyVerticalGrid(
        GridCells.Fixed(3),
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        itemsIndexed(list) { i, (name, items) ->
            CatTile(name, items, if (i == 0) Modifier.focusRequester(requester) else Modifier) {
                onOpen(name, items, i)
            }
        }
    }
}

/**
 * Shows the cached metadata right away, then replaces it with the result of MetaRepo.fetch; a null
 * fetch result keeps the cached value. produceState is keyed on the cache entry and the item id,
 * so a new item restarts the fetch.
 */
@Composable
fun VodHeader(item: Item?, fraction: Float) {
    val context = LocalContext.current
    val cached = item?.let { MetaRepo.cached(it) }
    val meta by produceState(cached, item?.id) {
        value = cached
        if (item != null) MetaRepo.fetch(context, item)?.let { value = it }
    }
    Column(
        Modifier.fillMaxWidth(fraction).height(ZapyId.zd(196)).padding(top = ZapyId.zd(4)),
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(8)),
    ) {
        if (item != null) {
            val value = meta
            // The year from metadata wins over the item's own year.
            val year = value?.year ?: item.year?.toString()
            // "Dune" with year "2021" becomes "Dune (2021)"; a title that already contains the
            // year gets no suffix.
            val head = item.title + if (year != null && !item.title.contains(year)) " ($year)" else ""
            App.Text(head, color = AppColors.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = ZapyId.app(AppColors.Type.headlineL), raw = true)
            Row(
                horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(12)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A positive numeric rating is shown with one decimal and Locale.US, so 7.84
                // becomes "7.8" with a dot; zero or a negative rating falls back to imdbRating.
                val rating = value?.rating?.takeIf { it.toDouble() > 0.0 }
                    ?.let { String.format(Locale.US, "%.1f", it.toDouble()) }
                    ?: value?.imdbRating
                if (rating != null) {
                    App.Text(rating,
                        Modifier.clip(AppColors.Shape.xs).background(Color(0x29FFFFFF))
                            .padding(ZapyId.zd(6), ZapyId.zd(1)),
                        color = AppColors.onSurface,
                        style = ZapyId.app(AppColors.Type.labelL).merge(AppColors.Type.num), raw = true)
                }
                // 135 becomes "2h 15min" and 45 becomes "45 min"; zero or a negative runtime is
                // left out.
                val runtime = value?.runtime?.takeIf { it.toInt() > 0 }?.toInt()?.let {
                    if (it >= 60) "${it / 60}h ${it % 60}min" else "$it min"
                }
                val genres = value?.genres?.takeIf { it.isNotEmpty() }?.take(3)?.joinToString(", ")
                // Only the parts that are present are joined with a middle dot; when all three are
                // missing the line is empty.
                App.Text(listOfNotNull(year, runtime, genres).joinToString("  \u00b7  "),
                    color = AppColors.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = ZapyId.app(AppColors.Type.bodyM), raw = true)
            }
            // The cast and director rows appear only when the metadata has them.
            value?.cast?.let { VodPeople("Besetzung", it) }
            value?.director?.let { VodPeople("Regie", it) }
            value?.overview?.let {
                App.Text(it, color = AppColors.onSurfaceVariant, overflow = TextOverflow.Ellipsis, maxLines = 3,
                    style = ZapyId.app(AppColors.Type.bodyM), raw = true)
            }
        }
    }
}

@Composable
fun VodPeople(label: String, people: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(8)), verticalAlignment = Alignment.Top) {
        // Le français veut une espace avant les deux-points.
        App.Text(App.tr(label) + if (App.code() == "fr") " :" else ":",
            color = AppColors.onSurfaceVariant, maxLines = 1,
            style = ZapyId.app(AppColors.Type.bodyM), raw = true)
        // The names are cut to one line with an ellipsis, beside the translated label.
        App.Text(people, color = AppColors.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 1,
            style = ZapyId.app(AppColors.Type.bodyM), raw = true)
    }
}

/**
 * One category row. boveda marks the selected category, as ListMode passes i == sel for it. Focus
 * inverts the colours; a selected row that does not have focus gets a 3 dp bar on its left edge.
 */
@Composable
fun CatListRow(
    name: String,
    count: Int,
    boveda: Boolean,
    modifier: Modifier,
    onFocus: () -> Unit,
    onLongOk: () -> Unit,
    onSelect: () -> Unit,
) {
    var hasFocus by remember { mutableStateOf(false) }
    val highlight = name.isHighlight()
    // Focus = surface inversée ; entrées réservées en couleur primaire.
    val textCol = when {
        hasFocus -> AppColors.inverseOnSurface
        highlight -> AppColors.primary
        else -> AppColors.onSurface
    }
    // The larger title style applies when the row is selected, focused or highlighted.
    val nameStyle = ZapyId.app(
        if (boveda || hasFocus || highlight) AppColors.Type.titleS else AppColors.Type.bodyM,
    )
    Row(
        modifier
            .fillMaxWidth().height(ZapyId.zd(44f))
            .clip(AppColors.Shape.s)
            .background(if (hasFocus) AppColors.inverseSurface else Color.Transparent)
            .drawBehind {
                // The bar is skipped while focused, because the inverted background already marks
                // the row.
                if (boveda && !hasFocus) drawRect(AppColors.primary, size = Size(3.dp.toPx(), size.height))
            }
            .onFocusChanged {
                hasFocus = it.isFocused
                // onFocus fires only on gaining focus, not on losing it.
                if (it.isFocused) onFocus()
            }
            .onPreviewKeyEvent { ev ->
                if (ev.nativeKeyEvent.isLongPress && (ev.key == Key.DirectionCenter || ev.key == Key.Enter)) {
                    onLongOk()
                    true
                } else {
                    false
                }
            }
            .clickable(onClick = onSelect)
            .padding(horizontal = ZapyId.zd(12)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With fill = false the name may shrink to leave room for the count but never stretches
        // past its own text.
        App.Text(name, modifier = Modifier.weight(1f, fill = false), color = textCol,
            overflow = TextOverflow.Ellipsis, maxLines = 1, style = nameStyle)
        App.Text(count.toString(),
            color = if (hasFocus) AppColors.inverseOnSurfaceVariant
                    else AppColors.onSurfaceVariant,
            style = ZapyId.app(AppColors.Type.labelM).merge(AppColors.Type.num))
    }
}

/** Entrées mises en avant : [isTopEntry] plus "Alle Filme" et "Alle Serien". */
fun String.isHighlight(): Boolean = isTopEntry() || this == "Alle Filme" || this == "Alle Serien"

/** Entrées réservées du haut : Verlauf et Meine Liste. */
fun String.isTopEntry(): Boolean = this == "Verlauf" || this == "Meine Liste"
