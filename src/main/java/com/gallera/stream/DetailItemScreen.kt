/*
 * Shows the detail page of a movie or series and the gate in front of it. ItemScreen decides
 * whether a series still needs its episodes, loads them off the main thread and shows a spinner, a
 * retry page or, once an item is ready, DetailScreen. DetailScreen starts from cached metadata,
 * then fetches fresh metadata, credits keyed on the TMDB id and similar playlist titles, plus
 * per-season episode metadata through loadSeasonEpisodes into a cache it owns. Playback goes out
 * through onResume with an Entry that is either the stored resume point or one built by startEntry
 * under the key from entryKey. TvEpisode draws one episode line with its watched bar.
 */
package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Detail page of a movie or series. A series imported lazily from an Xtream provider (placeholder
 * episodes) or kept in the catalogue database first loads its episodes; while that runs a spinner
 * shows, and a failed load offers a retry. [onResume] plays an entry (a resume point, or a new one
 * at 0 for "play" and for an episode); [onPerson] opens a cast member, [onOpen] another title.
 */
@Composable
fun ItemScreen(
    item: Item,
    onOpen: (Item) -> Unit,
    onPerson: (PersonRef) -> Unit,
    onResume: (Entry) -> Unit,
    onBack: () -> Unit,
) {
    // Read from the item that was passed in. A lazy Xtream series loads through
    // XtreamSeries.loadQueued, and a catalogue-database series (epsDb) through StreamUtils.full.
    val lazy = XtreamApiLogic.isLazySeries(item)
    val needsLoad = lazy || item.epsDb
    // Bumping this counter changes a key of produceState, so the load starts again. It is kept per
    // item id, so another title starts at 0.
    var retry by remember(item.id) { mutableIntStateOf(0) }
    // The series with its episodes; a movie or a complete series is shown as it is.
    val full by produceState<Item?>(if (needsLoad) XtreamSeries.resolved(item).takeIf { !XtreamApiLogic.isLazySeries(it) } else item, item.id, retry) {
        // The initial value is the item itself when nothing needs loading, or the already resolved
        // series when it is no longer a lazy placeholder. In those cases there is nothing to
        // fetch, and returning keeps the value.
        if (value != null) return@produceState
        value = withContext(Dispatchers.IO) {
            // If both checks hold, the lazy path wins, because it is tested first.
            if (lazy) XtreamSeries.loadQueued(item) else StreamUtils.full(item)
        }
        // A null result is only recorded here. The value stays null, so the when below picks the
        // retry branch through failedIds.
        if (value == null) failed(item)
    }
    // Copied into a local so the null check in the when can smart-cast it; a delegated property
    // can't be smart-cast.
    val shown = full
    // Branch order matters. A loaded item wins over a recorded failure, and a failure wins over
    // the spinner.
    when {
        shown != null -> DetailScreen(shown, onOpen, onPerson, onResume, onBack)
        // failedIds lives for the process. If a series that failed earlier is opened again,
        // produceState loads again, but this retry page shows until that load succeeds.
        item.id in failedIds -> {
            BackHandler { onBack() }
            Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong())), contentAlignment = Alignment.Center) {
                // Retry first removes the id from failedIds and the series from
                // XtreamSeries.failed under its ck key, so the spinner shows during the new
                // attempt. It then bumps retry to restart produceState.
                EmptyState(AIcon.Warning, item.title, "Die Folgen dieser Serie konnten nicht geladen werden.",
                    "Erneut versuchen", { failedIds.remove(item.id); XtreamSeries.failed.remove(XtreamSeries.ck(item)); retry++ },
                    Modifier.fillMaxWidth(), remember { FocusRequester() })
            }
        }
        else -> {
            // Each gate branch registers its own back handler, because the BackHandler of
            // DetailScreen only exists once the item is shown.
            BackHandler { onBack() }
            Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong())), contentAlignment = Alignment.Center) {
                Spinner(Color(Look.getAccent1().toULong()), Modifier.width(ZapyId.zd(40)).height(ZapyId.zd(40)))
            }
        }
    }
}

// Series whose episode load failed in this process (the gate shows the retry).
private val failedIds = androidx.compose.runtime.mutableStateListOf<String>()

/**
 * The check keeps each id in the list at most once, even after repeated failures.
 */
private fun failed(item: Item) { if (item.id !in failedIds) failedIds.add(item.id) }

/** Key under which resume points of [item] are stored (playlist uid and id). */
fun entryKey(item: Item): String =
    ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)), item.id, item.kind == Kind.LIVE)

/** A new entry that plays [item] (or its episode [ep]) from the start. */
fun startEntry(item: Item, ep: Episode? = null): Entry =
    if (ep == null) Entry(entryKey(item), item.title, item.url, 0L, 0L, System.currentTimeMillis(), 0, 0, false)
    else Entry(entryKey(item), "${item.title} S${ep.season}E${ep.num}", ep.url, 0L, 0L, System.currentTimeMillis(), ep.season, ep.num, false)

/** Runtime as "2h 15m" (135 min) or "45 min"; zero or unknown gives null. */
private fun runtimeText(min: Int?): String? = min?.takeIf { it > 0 }?.let { if (it >= 60) "${it / 60}h ${it % 60}m" else "$it min" }

/**
 * The detail page itself: backdrop, title, facts, synopsis, cast and director, the actions (play or
 * resume, trailer, favourite, my list), the seasons and episodes of a series, the cast row and the
 * similar titles found in the playlists.
 */
@Composable
fun DetailScreen(
    item: Item,
    onOpen: (Item) -> Unit,
    onPerson: (PersonRef) -> Unit,
    onResume: (Entry) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    BackHandler { onBack() }
    // Starts from the cached metadata so known facts show at once. A fetch replaces it only when
    // it returns something, so a failed fetch keeps the cached value.
    val meta by produceState(MetaRepo.cached(item), item.id) {
        MetaRepo.fetch(context, item)?.let { value = it }
    }
    val m = meta
    // Keyed on the TMDB id, so credits load once metadata with an id arrives. Without a positive
    // id they stay null, and cast and similar titles stay empty.
    val credits by produceState<Credits?>(null, m?.tmdbId) {
        if (m != null && m.tmdbId > 0) value = CreditsRepo.credits(context, m)
    }
    val channels = PlaylistStore.channels
    // Matches the credits' similar titles against the playlist channels, leaving out this title
    // and live entries. It is recomputed when the credits or the channel list change.
    val similar = remember(credits, channels) {
        credits?.let { c -> EpgDb.matches(30, channels, c.similar).filter { it.id != item.id && it.kind != Kind.LIVE } } ?: emptyList()
    }
    // The stored entry for this item that is not finished, or is marked next. It is looked up on
    // every composition, so a change in WatchStore shows after recomposition.
    val resume = WatchStore.find(item) { !ResumeLogic.finished(it.pos, it.dur) || it.next }
    // Both flags are re-read from Library after each toggle instead of being flipped, so the
    // button shows what the store holds.
    var fav by remember(item.id) { mutableStateOf(StreamUtils.has(Library.favs, item)) }
    var listed by remember(item.id) { mutableStateOf(StreamUtils.has(Library.watch, item)) }
    val playReq = remember { FocusRequester() }
    // Focus goes to the play button when a title opens. runCatching covers a requester that is not
    // attached yet, where requestFocus throws.
    LaunchedEffect(item.id) { runCatching { playReq.requestFocus() } }
    // Seasons of a series, in order; the resume point's season is shown first.
    val seasons = remember(item) { item.episodes.map { it.season }.distinct().sorted() }
    // The resume point's season if the list has it, else the lowest season, else 0. With seasons
    // [0, 1, 2] and a resume in season 2 the page opens on 2; without a resume it opens on 0
    // (Extras).
    val season = remember(item.id) {
        mutableIntStateOf(resume?.season?.takeIf { it in seasons } ?: seasons.firstOrNull() ?: 0)
    }
    // Set only for TV metadata with a positive id; for a movie or unknown metadata it is null.
    val tmdbId = m?.tmdbId?.takeIf { it > 0 && m.isTv }
    // Episode metadata per season number, filled by loadSeasonEpisodes. The map holds List<*>,
    // which is why the lookup further down casts it.
    val epCache = remember(item.id) { mutableStateOf<Map<Int, List<*>>>(emptyMap()) }
    val epLoading = remember { mutableStateOf(false) }
    // Runs again when the TMDB id arrives or another season is picked.
    LaunchedEffect(tmdbId, season.intValue) {
        loadSeasonEpisodes(item, m?.isTv == true, tmdbId, season.intValue, null, m?.imdbId, epCache, epLoading, season)
    }
    // Watched parts of the episodes, stored under the same key as resume points. They reload when
    // the resume entry changes, for example after returning from playback.
    val progress = remember(item.id, resume) { EpProgress.load(context, entryKey(item)) }
    Box(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()))) {
        // Uses the backdrop, or the poster when there is none.
        DetailBackdrop(m?.backdrop ?: m?.poster)
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = ZapyId.zd(56), end = ZapyId.zd(56), top = ZapyId.zd(48), bottom = ZapyId.zd(96)),
            verticalArrangement = Arrangement.spacedBy(ZapyId.zd(14)),
        ) {
            item(key = "head") { DetailHeader(item, m, credits) }
            item(key = "actions") {
                Row(horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(10)), verticalAlignment = Alignment.CenterVertically) {
                    // With a resume point, movies also get a "start over" button. Series restart
                    // through their episode lines instead.
                    if (resume != null) {
                        PillButton("Fortsetzen · ${resumeLabel(resume, item)}", Modifier.focusRequester(playReq), active = true, icon = AIcon.Play) { onResume(resume) }
                        if (item.kind != Kind.SERIES) {
                            PillButton("Von vorne", icon = AIcon.Rewind) { onResume(startEntry(item)) }
                        }
                    } else if (item.kind == Kind.SERIES) {
                        // Without a resume point a series plays the first episode of the selected
                        // season, else the first episode at all. With no episodes the button does
                        // nothing.
                        val first = item.episodes.firstOrNull { it.season == season.intValue } ?: item.episodes.firstOrNull()
                        PillButton("Abspielen", Modifier.focusRequester(playReq), active = true, icon = AIcon.Play) {
                            first?.let { onResume(startEntry(item, it)) }
                        }
                    } else {
                        PillButton("Abspielen", Modifier.focusRequester(playReq), active = true, icon = AIcon.Play) {
                            onResume(startEntry(item))
                        }
                    }
                    PillButton("Trailer", icon = AIcon.External) {
                        // Launched in the page's scope, so leaving the page cancels a trailer
                        // lookup still running.
                        scope.launch { openTrailer(context, item.title, item, m, context.applicationContext) }
                    }
                    PillButton(if (fav) "Favorit" else "Favorisieren", active = fav, icon = if (fav) AIcon.HeartFilled else AIcon.Heart) {
                        Library.toggleFav(context, item)
                        fav = StreamUtils.has(Library.favs, item)
                    }
                    PillButton(if (listed) "In meiner Liste" else "Meine Liste", active = listed, icon = if (listed) AIcon.Check else AIcon.Plus) {
                        Library.toggleItem(Library.watch, item)
                        // The watch list is changed in memory, then written as one newline-joined
                        // string under "watch".
                        Library.prefs(context).edit().putString("watch", Library.watch.joinToString("\n")).apply()
                        listed = StreamUtils.has(Library.watch, item)
                    }
                }
            }
            // The season row and the episode lines appear only for a series that has episodes.
            if (item.kind == Kind.SERIES && seasons.isNotEmpty()) {
                item(key = "seasons") {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(8))) {
                        // Season numbers of 0 or below are shown as "Extras".
                        items(seasons) { s ->
                            SeasonTab(if (s <= 0) "Extras" else "Staffel $s", s == season.intValue) { season.intValue = s }
                        }
                    }
                }
                val eps = item.episodes.filter { it.season == season.intValue }
                // A season whose metadata has not arrived yet gives an empty list, so each line
                // falls back to the episode's own info.
                @Suppress("UNCHECKED_CAST")
                val metas = (epCache.value[season.intValue] as List<EpMeta>?) ?: emptyList()
                // The key joins season, number and a hash of the URL, so two episodes with equal
                // numbers but different streams stay separate items.
                itemsIndexed(eps, key = { _, e -> "ep${e.season}_${e.num}_${e.url.hashCode()}" }) { _, ep ->
                    val epMeta = metas.firstOrNull { it.num == ep.num } ?: ep.info
                    // The watched part is looked up by season and number. onFocus does nothing on
                    // this page.
                    TvEpisode(ep, epMeta, progress[ResumeLogic.key(ep.season, ep.num)], Modifier, {}) {
                        // A started episode resumes where it stopped.
                        val saved = resume?.takeIf { it.season == ep.season && it.ep == ep.num }
                        // Only an episode matching the resume point resumes; any other episode
                        // starts at 0.
                        onResume(saved ?: startEntry(item, ep))
                    }
                }
            }
            val cast = credits?.cast.orEmpty()
            if (cast.isNotEmpty()) {
                item(key = "castTitle") { RowHeader("Besetzung", 0, null) }
                item(key = "cast") {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(12))) {
                        // At most 30 cast members. PersonRef also carries this title's id.
                        castRowItems(cast.take(30), null, null) { p -> onPerson(PersonRef(p.id, p.name, p.photo, item.id)) }
                    }
                }
            }
            if (similar.isNotEmpty()) {
                item(key = "similar") { ItemsRow("Ähnliche Titel", similar, 90, onOpen) }
            }
        }
    }
}

/** Backdrop over the top right, fading into the page on the left and at the bottom. */
@Composable
private fun DetailBackdrop(url: String?) {
    Box(Modifier.fillMaxSize()) {
        if (url != null) {
            // The image covers 70 % of the width and 75 % of the height at the top right,
            // requested in the w1280 size.
            AsyncImage(model = ImgLogic.tmdbSize(url, "w1280"), contentDescription = null,
                modifier = Modifier.align(Alignment.TopEnd).fillMaxWidth(0.7f).fillMaxHeight(0.75f),
                contentScale = ContentScale.Crop)
        }
        val bg = Color(Look.getBg().toULong())
        // Fully covered up to 30 % from the left, 70 % opaque at 55 % and 20 % at the right edge,
        // so the text on the left stays readable.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(
            0.3f to bg, 0.55f to bg.copy(alpha = 0.7f), 1f to bg.copy(alpha = 0.2f))))
        // Transparent down to 35 % of the height, then fading to the full background at 75 %, so
        // the episode list sits on a solid colour.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.35f to Color.Transparent, 0.75f to bg)))
    }
}

/** Title, facts line (rating, year, runtime or seasons, genres), synopsis, cast and director. */
@Composable
private fun DetailHeader(item: Item, meta: Meta?, credits: Credits?) {
    Column(Modifier.widthIn(max = ZapyId.zd(900)), verticalArrangement = Arrangement.spacedBy(ZapyId.zd(8))) {
        StreamUtils.Text(item.title, color = AppColors.onSurface, maxLines = 2, overflow = TextOverflow.Ellipsis,
            style = ZapyId.app(AppColors.Type.headlineL), raw = true)
        val facts = ArrayList<String>()
        cardRating(item, meta)?.let { facts.add("★ $it") }
        (meta?.year ?: item.year?.toString())?.let { facts.add(it) }
        if (item.kind == Kind.SERIES) {
            // Counts distinct seasons above 0, so Extras don't count: episodes in seasons 0, 1 and
            // 2 give "2 Staffeln". Without loaded episodes, seasonCount is used.
            val n = if (item.episodes.isNotEmpty()) item.episodes.map { it.season }.distinct().count { it > 0 } else seasonCount(item)
            if (n > 0) facts.add(if (n == 1) "1 Staffel" else "$n Staffeln")
        } else {
            // Only movies show a runtime; 135 min becomes "2h 15m".
            runtimeText(meta?.runtime)?.let { facts.add(it) }
        }
        // At most three genres.
        meta?.genres?.takeIf { it.isNotEmpty() }?.let { facts.add(it.take(3).joinToString(", ")) }
        item.quality?.let { facts.add(it) }
        if (facts.isNotEmpty()) {
            StreamUtils.Text(facts.joinToString("  ·  "), color = TextColors.Text2, maxLines = 1,
                style = ZapyId.app(AppColors.Type.bodyL), raw = true)
        }
        meta?.overview?.let {
            StreamUtils.Text(it, color = TextColors.Text2, maxLines = 5, overflow = TextOverflow.Ellipsis,
                style = ZapyId.app(AppColors.Type.bodyM), raw = true)
        }
        // Credits win when present: the first five cast names. Otherwise the cast text from the
        // metadata is used.
        val cast = credits?.cast?.take(5)?.joinToString(", ") { it.name } ?: meta?.cast
        // An empty director list joins to an empty string, which ifEmpty turns into null, so the
        // metadata's director is used instead.
        val director = credits?.directors?.joinToString(", ") { it.name }?.ifEmpty { null } ?: meta?.director
        cast?.let { PeopleLine("Besetzung", it) }
        director?.let { PeopleLine("Regie", it) }
    }
}

@Composable
private fun PeopleLine(label: String, names: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(8))) {
        // The label is translated here and marked noTranslate so it isn't translated twice. The
        // names are raw.
        StreamUtils.Text(StreamUtils.tr(label) + ":", color = AppColors.onSurfaceVariant, maxLines = 1,
            style = ZapyId.app(AppColors.Type.bodyM), noTranslate = true)
        StreamUtils.Text(names, color = AppColors.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = ZapyId.app(AppColors.Type.bodyM), raw = true)
    }
}

@Composable
private fun SeasonTab(label: String, selected: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // The colour follows focus first, then selection, then the plain surface.
    StreamUtils.Text(
        label,
        Modifier.clip(AppColors.Shape.full)
            .background(if (focused) AppColors.inverseSurface else if (selected) Color(Look.getAccent1().toULong()).copy(alpha = 0.25f) else Color(Look.getSurf2().toULong()))
            .onFocusChanged { focused = it.isFocused }
            .clickable(remember { MutableInteractionSource() }, null, onClick = onClick)
            .padding(horizontal = ZapyId.zd(16), vertical = ZapyId.zd(7)),
        color = if (focused) AppColors.inverseOnSurface else AppColors.onSurface,
        style = ZapyId.app(AppColors.Type.labelL),
    )
}

/**
 * One episode line: the still (or a numbered tile), "S1 · E3 · name", runtime and air date, the
 * synopsis and the watched part of the episode ([pos]).
 */
@Composable
fun TvEpisode(ep: Episode, meta: EpMeta?, pos: ResumeLogic.EpPos?, modifier: Modifier, onFocus: () -> Unit, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(ZapyId.zd(10))
    Row(
        modifier.fillMaxWidth()
            .clip(shape)
            .background(if (focused) Color(Look.getSurf2().toULong()) else Color.Transparent)
            .border(if (focused) 2.dp else 0.dp, if (focused) CardFocusLine else Color.Transparent, shape)
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocus() }
            .clickable(remember { MutableInteractionSource() }, null, onClick = onClick)
            .padding(ZapyId.zd(8)),
        horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(14)),
    ) {
        Box(Modifier.width(ZapyId.zd(200)).aspectRatio(16f / 9f).clip(RoundedCornerShape(ZapyId.zd(6))).background(Color(Look.getSurf().toULong()))) {
            val still = meta?.still
            if (still != null) {
                AsyncImage(model = still, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                StreamUtils.Text("${ep.num}", Modifier.align(Alignment.Center), color = AppColors.onSurfaceVariant,
                    style = ZapyId.app(AppColors.Type.headlineS), raw = true)
            }
            // Drawn only when the duration is known and positive. 600 of 2400 fills a quarter of
            // the bar, and a finished episode fills it completely whatever its position.
            if (pos != null && pos.dur > 0) {
                val f = (pos.pos.toFloat() / pos.dur).coerceIn(0f, 1f)
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(ZapyId.zd(3)).background(Color(0x40FFFFFF))) {
                    Box(Modifier.fillMaxHeight().fillMaxWidth(if (pos.done) 1f else f).background(Color(Look.getAccent1().toULong())))
                }
            }
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(ZapyId.zd(4))) {
            // The name from episode metadata wins over the playlist title.
            val name = meta?.name ?: ep.title
            StreamUtils.Text("S${ep.season} · E${ep.num} · $name", color = AppColors.onSurface, maxLines = 1,
                overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.titleM), raw = true)
            // Null facts drop out. The rating is formatted with one decimal and a dot in any
            // locale, for example 7.4 becomes "★ 7.4".
            val facts = listOfNotNull(runtimeText(meta?.runtime), meta?.air,
                meta?.rating?.let { String.format(Locale.US, "★ %.1f", it) }, meta?.imdb?.let { "IMDb $it" },
                ep.quality, if (pos?.done == true) "gesehen" else null)
            if (facts.isNotEmpty()) {
                StreamUtils.Text(facts.joinToString("  ·  "), color = AppColors.onSurfaceVariant, maxLines = 1,
                    style = ZapyId.app(AppColors.Type.labelM), raw = true)
            }
            meta?.overview?.let {
                StreamUtils.Text(it, color = TextColors.Text2, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    style = ZapyId.app(AppColors.Type.bodyS), raw = true)
            }
        }
    }
}
