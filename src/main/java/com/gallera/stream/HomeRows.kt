package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/** Start and end padding of the home rows. */
val rowPadX: Dp get() = ZapyId.zd(48)

/** Title line of a row, with an "Alle anzeigen" pill when the row opens a full list. */
@Composable
fun RowHeader(title: String, count: Int, onMore: (() -> Unit)?) {
    Row(
        Modifier.fillMaxWidth().padding(start = rowPadX, end = rowPadX, bottom = ZapyId.zd(8)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(12)),
    ) {
        StreamUtils.Text(title, Modifier.weight(1f, fill = false), color = AppColors.onSurface, maxLines = 1,
            overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.titleL))
        if (count > 0) {
            StreamUtils.Text(count.toString(), color = AppColors.onSurfaceVariant,
                style = ZapyId.app(AppColors.Type.labelL).merge(AppColors.Type.num), noTranslate = true)
        }
        if (onMore != null) SmallPill(StreamUtils.tr("Alle anzeigen"), onClick = onMore)
    }
}

/**
 * A titled row of poster cards. [row] is the row's place on its page (it keys the row's scroll);
 * [variant] 1 shows the cards smaller (more per row). [focus] goes to the first card, [upFocus] is
 * where Up leaves to; [onMore] opens the full list.
 */
@Composable
fun ItemsRow(
    title: String,
    items: List<Item>,
    row: Int,
    onClick: (Item) -> Unit,
    variant: Int = 0,
    focus: FocusRequester? = null,
    upFocus: FocusRequester? = null,
    onMore: (() -> Unit)? = null,
) {
    if (items.isEmpty()) return
    val grid = LocalCardGrid.current
    val width = if (variant == 1) grid.poster.dp * 0.8f else grid.poster.dp
    val state = rememberLazyListState()
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        RowHeader(title, if (onMore != null) items.size else 0, onMore)
        LazyRow(
            state = state,
            contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
            horizontalArrangement = Arrangement.spacedBy(grid.posterGap.dp),
        ) {
            itemsIndexed(if (onMore != null) items.take(40) else items, key = { i, it -> "$row|${it.id}|$i" }) { i, item ->
                var m: Modifier = Modifier
                if (i == 0 && focus != null) m = m.focusRequester(focus)
                if (upFocus != null) m = m.focusProperties { up = upFocus }
                RowPosterCard(item, width, m, side = if (i % 2 == 0) 1 else 2) { onClick(item) }
            }
        }
    }
}

/** "See all" of a home row: the title and titles the browse screen opens. */
typealias MoreRow = BrowseReq

/** Resume point of a started title: its watch entry. */
typealias ResumeInfo = Entry

/** A home row of posters; "Alle anzeigen" opens its titles. [label] names the kind after the title. */
@Composable
fun HomeRow(title: String, items: List<Item>, columns: Int, onClick: (Item) -> Unit, onSeeAll: (MoreRow) -> Unit, label: String? = null) {
    val name = if (label != null) "$title · $label" else title
    ItemsRow(name, items, name.hashCode(), onClick, variant = if (columns > 7) 1 else 0,
        onMore = { onSeeAll(MoreRow(0, name, items)) })
}

/**
 * A row of wide cards (backdrops) for the highlighted sections of the home page, such as the
 * trending titles.
 */
@Composable
fun SectionRow(title: String, items: List<Item>, columns: Int, onClick: (Item) -> Unit, onSeeAll: (MoreRow) -> Unit) {
    if (items.isEmpty()) return
    val grid = LocalCardGrid.current
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        RowHeader(title, items.size, { onSeeAll(MoreRow(0, title, items)) })
        LazyRow(
            contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
            horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
        ) {
            itemsIndexed(items.take(40), key = { i, it -> "${it.id}|$i" }) { _, item ->
                val meta = rememberCardMeta(item)
                val label = listOfNotNull(meta?.year ?: item.year?.toString(), meta?.genres?.firstOrNull(), cardRating(item, meta)?.let { "★ $it" })
                    .joinToString("  ·  ")
                WideCard(item, label, 0f, Modifier.width(grid.wide.dp)) { onClick(item) }
            }
        }
    }
}

/** Titles like a seed title ("Weil du … liebst"): a poster row. */
@Composable
fun VodTiviRow(title: String, items: List<Item>, columns: Int, onClick: (Item) -> Unit, onSeeAll: (MoreRow) -> Unit) =
    HomeRow(title, items, columns, onClick, onSeeAll)

/** A category kept in the favourites ([CatFavs]): its titles from [groups] as a row. */
@Composable
fun VodTiviRow(key: String, groups: Map<String, List<Item>>, columns: Int, onClick: (Item) -> Unit, onToggle: (Item) -> Unit) {
    val items = groups[key].orEmpty()
    if (items.isEmpty()) return
    if (items.first().kind == Kind.LIVE) ChannelRow(items, onClick, onToggle, key)
    else ItemsRow(key, items.take(40), key.hashCode(), onClick, variant = if (columns > 7) 1 else 0)
}

/** My list on the home page (no live channels). */
@Composable
fun WatchlistSection(items: List<Item>, columns: Int, onClick: (Item) -> Unit, onToggle: (Item) -> Unit) =
    ItemsRow("Meine Liste", items.take(40), 2, onClick, variant = if (columns > 7) 1 else 0)

/** My list (or the [isHot] titles) of one kind on its tab. */
@Composable
fun WatchlistRow(items: List<Item>, columns: Int, onClick: (Item) -> Unit, onSeeAll: (MoreRow) -> Unit, label: String, isHot: Boolean = false) =
    HomeRow(if (isHot) "Angesagt" else "Meine Liste", items, columns, onClick, onSeeAll, label)

/** Popular titles of the movies or series tab (trends of that kind, else the best rated). */
@Composable
fun PopularRow(isMovies: Boolean, items: List<Item>, columns: Int, onClick: (Item) -> Unit, hero: List<Item>, onSeeAll: (MoreRow) -> Unit) =
    SectionRow(if (isMovies) "Beliebte Filme" else "Beliebte Serien", items, columns, onClick, onSeeAll)

/** A note line of a page. */
@Composable
fun HintItem(text: String) {
    StreamUtils.Text(text, Modifier.fillMaxWidth().padding(horizontal = rowPadX, vertical = ZapyId.zd(12)),
        color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
}

/** Grey stand-ins of a row of cards, under [title] (none when empty). */
@Composable
fun EmptySkeletonRow(title: String) {
    val grid = LocalCardGrid.current
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        if (title.isNotEmpty()) RowHeader(title, 0, null)
        Row(Modifier.padding(horizontal = rowPadX), horizontalArrangement = Arrangement.spacedBy(grid.posterGap.dp)) {
            repeat(6) {
                Spacer(Modifier.width(grid.poster.dp).height(grid.poster.dp * 1.5f).clip(RoundedCornerShape(ZapyId.zd(8))).background(Color(Look.getSurf2().toULong())))
            }
        }
    }
}

/** The home while the playlist loads: the billboard space, then rows of stand-ins (or the load's language question). */
@Composable
fun SkeletonHome() {
    PlaylistStore.langAsk?.let { LangPicker(it); return }
    Column(Modifier.fillMaxSize().padding(top = ZapyId.zd(300))) {
        repeat(3) { EmptySkeletonRow("") }
    }
}

/** Label of what a resume entry continues: episode for series, minute for films. */
fun resumeLabel(entry: Entry, item: Item): String {
    val ep = if (entry.season <= 0 && entry.ep <= 0) ResumeLogic.seasonEp(entry.title) else entry.season to entry.ep
    // The season is named only when the series has episodes of other seasons.
    val multi = item.kind == Kind.SERIES && item.episodes.any { it.season != (ep?.first ?: 1) }
    val epLabel = ep?.let { (s, e) -> if (multi) "S$s · Folge $e" else "Folge $e" }
    return when {
        item.kind != Kind.SERIES -> "bei ${entry.pos / 60000L} Min"
        entry.next && epLabel != null -> "Als Nächstes: $epLabel"
        else -> epLabel ?: entry.title.removePrefix(item.title).trim()
    }
}

/** "Weiterschauen": wide cards with progress for the started titles, newest first. */
@Composable
fun ResumeRow(items: List<Pair<ResumeInfo, Item>>, columns: Int, onResume: (Item, ResumeInfo?) -> Unit) {
    if (items.isEmpty()) return
    val grid = LocalCardGrid.current
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        RowHeader("Weiterschauen", 0, null)
        LazyRow(
            contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
            horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
        ) {
            itemsIndexed(items, key = { i, it -> "${it.first.itemId}|$i" }) { _, (entry, item) ->
                // pos 30000 of dur 120000 gives 0.25; an unknown duration gives no fill.
                val progress = if (entry.dur > 0L) (entry.pos.toFloat() / entry.dur).coerceIn(0f, 1f) else 0f
                WideCard(item, resumeLabel(entry, item), progress, Modifier.width(grid.wide.dp)) { onResume(item, entry) }
            }
        }
    }
}

/**
 * The cards of [items] as rows of a grid, for use inside a lazy column (favourites, my list).
 * [requester] goes to the first card.
 */
@Composable
fun CardGridRows(items: List<Item>, requester: FocusRequester?, onClick: (Item) -> Unit) {
    val grid = LocalCardGrid.current
    val cols = (((LocalRowWidth.current - rowPadX * 2 + grid.posterGap.dp) / (grid.poster.dp + grid.posterGap.dp)).toInt()).coerceAtLeast(1)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = rowPadX),
        verticalArrangement = Arrangement.spacedBy(grid.posterGap.dp),
    ) {
        items.chunked(cols).forEachIndexed { r, chunk ->
            Row(horizontalArrangement = Arrangement.spacedBy(grid.posterGap.dp)) {
                chunk.forEachIndexed { c, item ->
                    val m = if (r == 0 && c == 0 && requester != null) Modifier.focusRequester(requester) else Modifier
                    RowPosterCard(item, grid.poster.dp, m, side = if (c < cols / 2) 1 else 2) { onClick(item) }
                }
            }
        }
        Spacer(Modifier.width(grid.poster.dp))
    }
}

/** Width of the page the rows lay out in (the home content provides it). */
val LocalRowWidth = androidx.compose.runtime.staticCompositionLocalOf { ZapyId.zd(960) }

/**
 * The billboard text of the home list: [topSection], then kind, year and genres and the info of
 * the billboard title (the first of [heroItems]) over the backdrop the page draws behind the list;
 * OK on it runs [onHeroClick].
 */
@Composable
fun HeroSection(
    heroItems: SnapshotStateList<Item>,
    heroHeight: Dp,
    onItemClick: (Item) -> Unit,
    onHeroClick: (Item) -> Unit,
    topSection: @Composable () -> Unit,
    heroExtras: List<LazyListState>,
    scope: CoroutineScope,
) {
    val shown = heroItems.firstOrNull()
    Column(Modifier.fillMaxWidth().height(heroHeight).padding(start = rowPadX, top = ZapyId.zd(48), end = rowPadX)) {
        topSection()
        if (shown != null) Column(Modifier.clickable { onHeroClick(shown) }) {
            val meta = rememberCardMeta(shown)
            val kind = when (shown.kind) { Kind.MOVIE -> "Film"; Kind.SERIES -> "Serie"; else -> "Live" }
            Kicker(listOfNotNull(kind, meta?.year ?: shown.year?.toString(), meta?.genres?.take(2)?.joinToString(" · "), shown.quality)
                .joinToString(" · "))
            Spacer(Modifier.height(ZapyId.zd(6)))
            BillboardInfo(shown, Modifier.widthIn(max = ZapyId.zd(640)))
        }
    }
}

/** [HeroSection] of the movies (1) or series (2) tab. */
@Composable
fun HeroSectionForMode(
    heroItems: SnapshotStateList<Item>,
    heroHeight: Dp,
    onItemClick: (Item) -> Unit,
    onHeroClick: (Item) -> Unit,
    topSection: @Composable () -> Unit,
    heroExtras: List<LazyListState>,
    mode: Int,
    scope: CoroutineScope,
) = HeroSection(heroItems, heroHeight, onItemClick, onHeroClick, topSection, heroExtras, scope)

/** The quick access tiles under the billboard; the first takes the page focus. */
@Composable
fun TilesRow(tiles: List<QuickTile>) {
    if (tiles.isEmpty()) return
    val grid = LocalCardGrid.current
    LazyRow(
        contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(16), bottom = ZapyId.zd(6)),
        horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
    ) {
        itemsIndexed(tiles) { i, tile ->
            QuickTileCard(tile, Modifier.width(grid.wide.dp).then(if (i == 0) Modifier.focusRequester(ContentFocus.req) else Modifier))
        }
    }
}

/** One quick access tile: gradient of its two colours, glyph, title, subline, image and logos. */
@Composable
private fun QuickTileCard(tile: QuickTile, modifier: Modifier) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(ZapyId.zd(12))
    Box(
        modifier.height(ZapyId.zd(110)).clip(shape)
            .background(Brush.linearGradient(listOf(Color(tile.color1), Color(tile.color2))))
            .border(if (focused) 3.dp else 0.dp, if (focused) CardFocusLine else Color.Transparent, shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable { tile.onClick.invoke() },
    ) {
        tile.image?.let { AsyncImage(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.35f) }
        Column(Modifier.padding(ZapyId.zd(14)), verticalArrangement = Arrangement.spacedBy(ZapyId.zd(4))) {
            AppIcon(AIcon.values()[tile.icon.toInt()], Color(tile.iconColor), sizeDp = ZapyId.zd(26))
            StreamUtils.Text(tile.title, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = ZapyId.app(AppColors.Type.titleM))
            tile.sub?.let {
                StreamUtils.Text(it, color = Color.White.copy(alpha = 0.75f), maxLines = 1, style = ZapyId.app(AppColors.Type.labelM))
            }
        }
        Row(Modifier.align(Alignment.BottomEnd).padding(ZapyId.zd(10)), horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(6))) {
            for (logo in tile.logos.take(4)) {
                AsyncImage(logo, null, Modifier.width(ZapyId.zd(36)).height(ZapyId.zd(24)), contentScale = ContentScale.Fit)
            }
        }
    }
}

/** The live channels row ("Live TV" unless [title] names a category). */
@Composable
fun ChannelRow(channels: List<Item>, onClick: (Item) -> Unit, onToggle: (Item) -> Unit, title: String = "Live TV") {
    val grid = LocalCardGrid.current
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        RowHeader(title, 0, null)
        LazyRow(
            contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
            horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
        ) {
            itemsIndexed(channels, key = { i, it -> "${it.id}|$i" }) { _, ch ->
                LiveCard(ch, { onClick(ch) }, Modifier.width(grid.land.dp))
            }
        }
    }
}

/** Colour of the series group headers of the favourites and my list. */
val CyanSecondary = Color(0xFF80DEEA)

/** Colour of the favourites header: the accent. */
val HeroAccent: Color get() = Color(Look.getAccent1().toULong())

/** Header of a group of the favourites or my list, marked with [color]. */
@Composable
fun FavSectionHeader(title: String, color: Color) {
    Row(Modifier.fillMaxWidth().padding(start = rowPadX, end = rowPadX, top = ZapyId.zd(12)),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(10))) {
        Spacer(Modifier.width(ZapyId.zd(4)).height(ZapyId.zd(22)).background(color))
        StreamUtils.Text(title, color = AppColors.onSurface, maxLines = 1, style = ZapyId.app(AppColors.Type.titleL))
    }
}

/** The first group of the favourites (channels) or my list: large cards; the first takes the page focus. */
@Composable
fun FavoriteHeroRow(items: List<Item>, onClick: (Item) -> Unit) {
    val grid = LocalCardGrid.current
    LazyRow(
        contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
        horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
    ) {
        itemsIndexed(items, key = { i, it -> "${it.id}|$i" }) { i, item ->
            val m = Modifier.width(if (item.kind == Kind.LIVE) grid.land.dp else grid.wide.dp)
                .then(if (i == 0) Modifier.focusRequester(ContentFocus.req) else Modifier)
            if (item.kind == Kind.LIVE) LiveCard(item, { onClick(item) }, m)
            else WideCard(item, listOfNotNull(item.year?.toString(), item.group).joinToString(" · "), 0f, m) { onClick(item) }
        }
    }
}

/** A further group of the favourites or my list: posters. */
@Composable
fun FavoriteGroupRow(items: List<Item>, others: List<Item>, onClick: (Item) -> Unit) {
    val grid = LocalCardGrid.current
    LazyRow(
        contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
        horizontalArrangement = Arrangement.spacedBy(grid.posterGap.dp),
    ) {
        itemsIndexed(items, key = { i, it -> "${it.id}|$i" }) { i, item ->
            RowPosterCard(item, grid.poster.dp, side = if (i % 2 == 0) 1 else 2) { onClick(item) }
        }
    }
}

/** The series group of the favourites. */
@Composable
fun SportFavoritesRow(items: List<Item>, hero: List<Item>, movies: List<Item>, onClick: (Item) -> Unit) =
    FavoriteGroupRow(items, hero + movies, onClick)

/** The account entry of a page: the account and the settings. */
@Composable
fun GalleraAccountRow(onAccount: () -> Unit, onSettings: () -> Unit) {
    Row(Modifier.padding(horizontal = rowPadX, vertical = ZapyId.zd(16)), horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(12))) {
        PillButton(menuLabel(9), Modifier.focusRequester(ContentFocus.req), active = true, onClick = onAccount)
        PillButton(menuLabel(5), onClick = onSettings)
    }
}
