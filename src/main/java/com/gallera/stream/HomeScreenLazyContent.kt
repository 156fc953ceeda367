/*
 * Builds the item list for one tab of a lazy list. It is itself a function of LazyListScope, so a
 * caller can hand an instance to any API that expects such a content lambda. All data, callbacks
 * and layout values come in through the constructor, and invoke picks one layout by mode: home
 * (0), movies (1), series (2), favourites (7), watchlist (8), account (9), and every other value.
 * Each branch emits items in display order. Most rows appear only when their list is non-empty or
 * reaches a minimum size, and each such row carries a string key built from the branch.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Plain holder of the inputs: the lists are read when invoke runs, and because is read through
 * .value at that moment, so each run reflects the data current then.
 */
internal class HomeScreenLazyContent(
    // 0 Start, 1 Filme, 2 Serien, 7 Favoriten, 8 Merkliste, 9 Konto, sonst Einstellungen.
    val mode: Int,
    val heroItems: SnapshotStateList<Item>,
    val resumeItems: ArrayList<Pair<ResumeInfo, Item>>,
    val channelItems: List<Item>,
    val trendItems: List<Item>,
    val watchlist: ArrayList<Item>,
    val newMovies: List<Item>,
    val topMovies: List<Item>,
    val newSeries: List<Item>,
    val topSeries: List<Item>,
    val seriesGenres: Map<String, List<Item>>,
    val movieGenres: Map<String, List<Item>>,
    val hotItems: ArrayList<Item>,
    val favoriteItems: ArrayList<Item>,
    val heroHeight: Dp,
    val onItemClick: (Item) -> Unit,
    val onHeroClick: (Item) -> Unit,
    val topSection: @Composable () -> Unit,
    val heroExtras: List<LazyListState>,
    val scope: kotlinx.coroutines.CoroutineScope,
    val tiles: List<QuickTile>,
    val columns: Int,
    val onResume: (Item, ResumeInfo?) -> Unit,
    val onWatchlistToggle: (Item) -> Unit,
    val onSeeAll: (MoreRow) -> Unit,
    val because: State<Pair<Item, List<Item>>?>,
    val favoritesById: Map<String, Item>,
    val catFavKeys: Map<String, List<Item>>,
    val onAccountClick: () -> Unit,
    val onSettingsClick: () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Emits items top to bottom; a mode value not listed below falls into the final else branch
     * rather than producing an empty list.
     */
    override fun invoke(content: LazyListScope) {
        when (mode) {
            0 -> {
                // topSection is handed into HeroSection, and is emitted as its own item only when
                // there are no hero items.
                if (heroItems.isNotEmpty()) {
                    content.item(key = "hero") { HeroSection(heroItems, heroHeight, onItemClick, onHeroClick, topSection, heroExtras, scope) }
                } else {
                    content.item(key = "top") { topSection() }
                }
                // The tiles row is emitted unconditionally, whatever the size of tiles.
                content.item(key = "tiles") { TilesRow(tiles) }
                if (resumeItems.isNotEmpty()) content.item(key = "resume") {
                    ResumeRow(resumeItems, columns, onResume)
                }
                if (channelItems.isNotEmpty()) content.item(key = "chnow") {
                    ChannelRow(channelItems, onItemClick, onWatchlistToggle)
                }
                // Trends need at least three entries: with two trend items this row is skipped
                // entirely.
                if (trendItems.size >= 3) content.item(key = "trend") {
                    SectionRow("Trends", trendItems, columns, onItemClick, onSeeAll)
                }
                // The pair splits into the seed title and its similar items; the title is cut to
                // its first 24 characters, so shorter titles pass through unchanged, and the row
                // is added even when the similar list is empty.
                because.value?.let { (seed, sim) ->
                    content.item(key = "because") {
                        VodTiviRow("Weil du \"${seed.title.take(24)}\" liebst", sim, columns, onItemClick, onSeeAll)
                    }
                }
                // Watchlist ohne Live-Kanäle.
                val wl = watchlist.filter { it.kind != Kind.LIVE }
                // Because live channels are filtered out first, a watchlist that holds only LIVE
                // items produces no row here.
                if (wl.isNotEmpty()) content.item(key = "wl") {
                    WatchlistSection(wl, columns, onItemClick, onWatchlistToggle)
                }
                if (newMovies.isNotEmpty()) content.item(key = "newm") {
                    SectionRow("Neue Filme hinzugefügt", newMovies, columns, onItemClick, onSeeAll)
                }
                // Top rows need at least eight items, unlike the new rows: seven top movies hide
                // "Top Filme" while a single new movie still shows "Neue Filme hinzugefügt".
                if (topMovies.size >= 8) content.item(key = "topm") {
                    SectionRow("Top Filme", topMovies, columns, onItemClick, onSeeAll)
                }
                if (newSeries.isNotEmpty()) content.item(key = "news") {
                    SectionRow("Neue Serien hinzugefügt", newSeries, columns, onItemClick, onSeeAll)
                }
                if (topSeries.size >= 8) content.item(key = "tops") {
                    SectionRow("Top Serien", topSeries, columns, onItemClick, onSeeAll)
                }
                // Je drei Genre-Zeilen für Serien und Filme.
                seriesGenres.entries.take(3).forEach { (g, sim) ->
                    content.item(key = "s$g") {
                        HomeRow("$g Serien", sim, columns, onItemClick, onSeeAll)
                    }
                }
                // Only the first three entries in each map's iteration order become rows; the "s"
                // and "m" key prefixes keep a genre present in both maps unique, e.g. "sDrama" and
                // "mDrama".
                movieGenres.entries.take(3).forEach { (g, sim) ->
                    content.item(key = "m$g") {
                        HomeRow("$g Filme", sim, columns, onItemClick, onSeeAll)
                    }
                }
                // Home tail: when there are no new titles at all we
                // still render a row so Home never ends abruptly.
                if (newMovies.isEmpty() && newSeries.isEmpty()) {
                    // Added after the genre rows, and only when both new lists are empty; a
                    // non-empty new list of either kind suppresses it.
                    content.item { EmptySkeletonRow("Deine Empfehlungen") }
                }
            }
            // Merkliste: Filme und Serien in getrennten Gruppen.
            8 -> {
                // The watchlist is split by kind; items of any other kind, such as LIVE, land in
                // neither group, so a watchlist holding only live channels shows the empty state.
                content.item(key = "mltop") { topSection() }
                val wlMovies = watchlist.filter { it.kind == Kind.MOVIE }
                val wlSeries = watchlist.filter { it.kind == Kind.SERIES }
                if (wlMovies.isEmpty() && wlSeries.isEmpty()) {
                    content.item(key = "mlh") {
                        Text("Tippe auf ♡ bei Titeln, die du merken willst.", color = Muted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
                    }
                    content.item(key = "mle") {
                        EmptyState(
                            title = "Noch nichts gemerkt",
                            hint = "In Kategorien und Startseite findest du ♡.",
                            cta = "So geht's",
                            onCta = { onWatchlistToggle(Item("1", Kind.MOVIE, "Beispiel", null, "", null, "")) },
                            modifier = Modifier.fillParentMaxWidth(),
                        )
                    }
                }
                // The two groups are independent, so a watchlist with only series shows just the
                // series header and row.
                if (wlMovies.isNotEmpty()) {
                    content.item(key = "mlmh") { FavSectionHeader("Gemerkte Filme", CyanSecondary) }
                    content.item(key = "mlm") { FavoriteHeroRow(wlMovies, onItemClick) }
                }
                if (wlSeries.isNotEmpty()) {
                    content.item(key = "mlsh") { FavSectionHeader("Gemerkte Serien & Anime", Color(0xFFCE93D8)) }
                    content.item(key = "mls") { FavoriteGroupRow(wlSeries, wlMovies, onItemClick) }
                }
            }
            // Filme / Serien tab: hero + popular grid + genre rows.
            1, 2 -> {
                // Mode 1 selects the movie lists and Kind.MOVIE, mode 2 the series ones; every
                // value below is derived once from this flag.
                val isMovies = mode == 1
                val baseNew = if (isMovies) newMovies else newSeries
                val baseTop = if (isMovies) topMovies else topSeries
                val label = if (isMovies) "Filme" else "Serien"
                val modeKind = if (isMovies) Kind.MOVIE else Kind.SERIES
                val genreRows = if (isMovies) movieGenres else seriesGenres
                // „Beliebt“ = Trends dieses Typs, bei weniger als fünf die Bestbewerteten.
                val leftTop = trendItems.filter { it.kind == modeKind }
                // Example: four trending movies are fewer than five, so popular falls back to
                // topMovies; if that holds two titles the popular row is skipped and, without hero
                // items, the hint below appears.
                val popular = if (leftTop.size >= 5) leftTop else baseTop
                if (heroItems.isNotEmpty()) {
                    // Keys start with the mode number, so the movie and series tabs never share
                    // keys, e.g. "1hero" versus "2hero".
                    content.item(key = "${mode}hero") {
                        HeroSectionForMode(heroItems, heroHeight, onItemClick, onHeroClick, topSection, heroExtras, mode, scope)
                    }
                } else {
                    content.item(key = "${mode}top") { topSection() }
                }
                if (popular.size >= 3) {
                    content.item(key = "${mode}pop") {
                        PopularRow(isMovies, popular, columns, onItemClick, heroItems, onSeeAll)
                    }
                }
                // The hint shows only when the tab would otherwise have neither a hero nor a
                // popular row.
                if (heroItems.isEmpty() && popular.size < 3) {
                    content.item(key = "${mode}hint") {
                        Text("Noch keine $label geladen — lade oben links Inhalte.", color = Muted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp), textAlign = TextAlign.Center)
                    }
                }
                // Resume row, filtered to this mode's kind.
                resumeItems.filter { it.second.kind == modeKind }.let { resume ->
                    if (resume.isNotEmpty()) content.item(key = "${mode}res") { ResumeRow(resume, columns, onResume) }
                }
                // Watchlist filtered to this mode's kind.
                watchlist.filter { it.kind == modeKind }.let { wl ->
                    if (wl.isNotEmpty()) content.item(key = "${mode}wl") { WatchlistRow(wl, columns, onItemClick, onSeeAll, label) }
                }
                // Hot items reuse WatchlistRow with isHot set, after the same kind filter applied
                // to resume and watchlist entries.
                hotItems.filter { it.kind == modeKind }.let { hot ->
                    if (hot.isNotEmpty()) content.item(key = "${mode}hr") { WatchlistRow(hot, columns, onItemClick, onSeeAll, label, isHot = true) }
                }
                // Exactly one of this hint and the "Neu hinzugefügt" row below is emitted,
                // depending on whether baseNew is empty.
                if (baseNew.isEmpty()) {
                    content.item { HintItem("Neue $label erscheinen, sobald dein Provider sie listet.") }
                }
                if (baseNew.isNotEmpty()) content.item(key = "${mode}new") { HomeRow("Neu hinzugefügt", baseNew, columns, onItemClick, onSeeAll, label) }
                if (baseTop.size >= 8) content.item(key = "${mode}best") { HomeRow("Bestbewertet", baseTop, columns, onItemClick, onSeeAll, label) }
                // At most twelve genre rows, keyed "G" plus mode plus genre, e.g. "G1Action".
                genreRows.entries.take(12).forEach { (g, sim) ->
                    content.item(key = "G$mode$g") { HomeRow(g, sim, columns, onItemClick, onSeeAll) }
                }
                // The note appears only above twelve genres: with exactly twelve every genre
                // already has a row and nothing is added.
                if (genreRows.size > 12) {
                    content.item {
                        Text("Weitere Genres im Tab nutzen", color = Muted, fontSize = 10.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp))
                    }
                }
            }
            // Favoriten: Favoriten-Gruppe, dann Filme, Serien & Anime
            // und darunter die gemerkten Kategorien.
            7 -> {
                // Each id from Library.favs is looked up in favoritesById; ids without a match are
                // dropped by mapNotNull, and items of other kinds are dropped by the kind filter,
                // so only movies and series remain.
                val favMovies = Library.favs.mapNotNull { favoritesById[it] }.filter { it.kind == Kind.MOVIE }
                val favSeries = Library.favs.mapNotNull { favoritesById[it] }.filter { it.kind == Kind.SERIES }
                content.item(key = "favtop") { topSection() }
                val heroFavs = favoriteItems
                // The empty state depends only on these three groups; saved category rows further
                // down are not considered, so they can still appear below it.
                if (heroFavs.isEmpty() && favMovies.isEmpty() && favSeries.isEmpty()) {
                    content.item(key = "fave") {
                        EmptyState(
                            title = "Noch keine Favoriten",
                            hint = "Tippe in der Detailansicht eines Titels auf ♡ — oder direkt auf eine Karte im Tab „Filme“ bzw. „Serien“.",
                            cta = "So geht's",
                            onCta = { onWatchlistToggle(Item("1", Kind.MOVIE, "Beispiel", null, "", null, "")) },
                            modifier = Modifier.fillParentMaxWidth(),
                        )
                    }
                }
                if (heroFavs.isNotEmpty()) {
                    content.item(key = "favh") { FavSectionHeader("Favoriten", HeroAccent) }
                    content.item(key = "favg") { FavoriteHeroRow(heroFavs, onItemClick) }
                }
                if (favMovies.isNotEmpty()) {
                    content.item(key = "favmh") { FavSectionHeader("Filme", CyanSecondary) }
                    content.item(key = "favm") { FavoriteGroupRow(favMovies, heroFavs, onItemClick) }
                }
                if (favSeries.isNotEmpty()) {
                    content.item(key = "favsh") { FavSectionHeader("Serien & Anime", Color(0xFFCE93D8)) }
                    // After this group come the saved categories: only entries of CatFavs.list
                    // that are keys of catFavKeys get a row, and each row receives the whole
                    // catFavKeys map.
                    content.item(key = "favs") { SportFavoritesRow(favSeries, heroFavs, favMovies, onItemClick) }
                }
                // Only saved categories that still exist.
                CatFavs.list.filter { catFavKeys.containsKey(it) }.forEach { key ->
                    content.item(key = "fc$key") { VodTiviRow(key, catFavKeys, columns, onItemClick, onWatchlistToggle) }
                }
            }
            // Account tab: the top section followed by one account row wired to both callbacks.
            9 -> {
                content.item(key = "acctop") { topSection() }
                content.item(key = "acc") {
                    GalleraAccountRow(
                        onAccount = onAccountClick,
                        onSettings = onSettingsClick,
                    )
                }
            }
            else -> {
                // Any other mode value, for example 3 or 10, gets the same two items as the
                // account tab, but under the top key "settop" and with the account row added
                // without a key.
                content.item(key = "settop") { topSection() }
                content.item {
                    GalleraAccountRow(
                        onAccount = onAccountClick,
                        onSettings = onSettingsClick,
                    )
                }
            }
        }
    }
}
