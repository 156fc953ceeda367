package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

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
            itemsIndexed(items, key = { i, it -> "$row|${it.id}|$i" }) { i, item ->
                var m: Modifier = Modifier
                if (i == 0 && focus != null) m = m.focusRequester(focus)
                if (upFocus != null) m = m.focusProperties { up = upFocus }
                RowPosterCard(item, width, m, side = if (i % 2 == 0) 1 else 2) { onClick(item) }
            }
        }
    }
}

/** A home row of posters that opens the full list through [onMore]. */
@Composable
fun HomeRow(title: String, items: List<Item>, onClick: (Item) -> Unit, onMore: (() -> Unit)? = null) =
    ItemsRow(title, items, title.hashCode(), onClick, onMore = onMore)

/**
 * A row of wide cards (backdrops) for the highlighted sections of the home page, such as the
 * trending titles.
 */
@Composable
fun SectionRow(title: String, items: List<Item>, onClick: (Item) -> Unit, onMore: (() -> Unit)? = null) {
    if (items.isEmpty()) return
    val grid = LocalCardGrid.current
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        RowHeader(title, if (onMore != null) items.size else 0, onMore)
        LazyRow(
            contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
            horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
        ) {
            itemsIndexed(items, key = { i, it -> "${it.id}|$i" }) { _, item ->
                val meta = rememberCardMeta(item)
                val label = listOfNotNull(meta?.year ?: item.year?.toString(), meta?.genres?.firstOrNull(), cardRating(item, meta)?.let { "★ $it" })
                    .joinToString("  ·  ")
                WideCard(item, label, 0f, Modifier.width(grid.wide.dp)) { onClick(item) }
            }
        }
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
fun ResumeRow(items: List<Pair<Entry, Item>>, onResume: (Entry, Item) -> Unit, title: String = "Weiterschauen") {
    if (items.isEmpty()) return
    val grid = LocalCardGrid.current
    Column(Modifier.fillMaxWidth().padding(vertical = ZapyId.zd(10))) {
        RowHeader(title, 0, null)
        LazyRow(
            contentPadding = PaddingValues(start = rowPadX, end = rowPadX, top = ZapyId.zd(6), bottom = ZapyId.zd(6)),
            horizontalArrangement = Arrangement.spacedBy(grid.gap.dp),
        ) {
            itemsIndexed(items, key = { i, it -> "${it.first.itemId}|$i" }) { _, (entry, item) ->
                // pos 30000 of dur 120000 gives 0.25; an unknown duration gives no fill.
                val progress = if (entry.dur > 0L) (entry.pos.toFloat() / entry.dur).coerceIn(0f, 1f) else 0f
                WideCard(item, resumeLabel(entry, item), progress, Modifier.width(grid.wide.dp)) { onResume(entry, item) }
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
