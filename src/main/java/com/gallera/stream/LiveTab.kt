/*
 * Builds the live TV screen from three columns over a full-size view of the focused channel. Local
 * state holds the chosen category key, the focused channel and a focus target. Focus on a channel
 * line writes only the target, and an effect keyed on the target passes both states to
 * LiveTabFocusSync. LiveNowPanel loads a channel's guide in a coroutine and derives the current
 * and next show. LiveBackdrop cross-fades between channels.
 */
package com.gallera.stream

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow

/**
 * The Live TV tab: categories ("ALL", the favourite channels "#FAV", the pinned categories, then
 * the groups), the channels of the chosen one and the live-now panel of the focused channel over
 * its backdrop. OK opens a channel with its category as zapping list; the menu key pins or unpins
 * a category (LiveTabMenuAction), a long OK on a channel toggles its favourite; "TV-Guide" opens
 * the last channel with the guide (LiveTabOpenAction).
 */
@Composable
fun LiveTab(liveItems: List<Item>, groups: Map<String, List<Item>>, favorites: ArrayList<Item>, onSelect: (Item) -> Unit) {
    val ctx = LocalContext.current
    // Called on each composition, before CatFavs.list is read below.
    CatFavs.init(ctx)
    // Starts on "ALL". A null key is also treated as "ALL" when choosing the list.
    val catKey = remember { mutableStateOf<String?>("ALL") }
    val listMenu = remember { mutableStateOf(false) }
    val focusedCh = remember { mutableStateOf<Item?>(null) }
    val focusTarget = remember { mutableStateOf<Item?>(null) }
    val firstChan = remember { FocusRequester() }
    // Pinned categories keep CatFavs order but appear only if the group still exists, and are not
    // repeated among the groups. For example, groups {News, Sport, Kids} with pins [Sport, Old]
    // give ALL, #FAV, Sport, News, Kids.
    val cats = listOf("ALL", "#FAV") + CatFavs.list.filter { it in groups } + groups.keys.filter { it !in CatFavs.list }
    // A key whose group has gone yields an empty list through orEmpty.
    val list = when (val key = catKey.value) {
        "#FAV" -> favorites
        null, "ALL" -> liveItems
        else -> groups[key].orEmpty()
    }
    // LaunchedEffect cancels the running call and starts a new one whenever the focus target
    // changes.
    LaunchedEffect(focusTarget.value) { LiveTabFocusSync(focusedCh, focusTarget) }
    // The requester is attached only to the first channel line of the current list.
    LaunchedEffect(Unit) { LiveTabFocusRequest(firstChan)() }
    Box(Modifier.fillMaxSize()) {
        // Drawn first, so it sits behind the columns as a full-screen layer.
        focusedCh.value?.let { LiveNowLambda4(it, Modifier.fillMaxSize(), 0, 0)() }
        Row(Modifier.fillMaxSize().padding(ZapyId.zd(32)), horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(24))) {
            LazyColumn(Modifier.width(ZapyId.zd(260)).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(ZapyId.zd(4))) {
                // Only "ALL" and "#FAV" get fixed labels; group names are shown as they are. Every
                // category line, the two fixed ones included, gets a menu action.
                items(cats) { n ->
                    val label = when (n) { "ALL" -> "Alle Sender"; "#FAV" -> "Favoriten"; else -> n }
                    LiveTabLine(label, null, n == catKey.value, Modifier, LiveTabCatKeyAction(n, catKey),
                        LiveTabMenuAction(ctx, null, n, listMenu))
                }
            }
            LazyColumn(Modifier.width(ZapyId.zd(420)).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(ZapyId.zd(4))) {
                // A channel line is marked by id, not by object. Its menu slot is null, so the
                // menu key passes through.
                itemsIndexed(list) { i, ch ->
                    LiveTabLine(ch.title, ch.logo, ch.id == focusedCh.value?.id,
                        (if (i == 0) Modifier.focusRequester(firstChan) else Modifier)
                            .onFocusChanged { if (it.isFocused) focusTarget.value = ch }
                            .favKeys { LiveTabLambda34(ctx, ch, 1)() },
                        { ZapContext.list = list; ZapContext.key = catKey.value; onSelect(ch) }, null)
                }
            }
            // Takes the width left over after the two fixed-width columns.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(ZapyId.zd(16))) {
                focusedCh.value?.let { LiveNowLambda4(it, Modifier.fillMaxWidth(), 0, 3)() }
                PillButton("TV-Guide", onClick = LiveTabOpenAction(list, ctx, onSelect, liveItems, catKey))
            }
        }
    }
}

/** A line of the live tab: [logo] and [label]; the menu key runs [onMenu]. */
@Composable
private fun LiveTabLine(label: String, logo: String?, marked: Boolean, modifier: Modifier, onClick: () -> Unit, onMenu: (() -> Unit)?) {
    // Background priority is focused, then marked (accent1 at 16% alpha), then transparent.
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(ZapyId.zd(10)))
            .background(if (focused) AppColors.inverseSurface else if (marked) Color(Look.getAccent1().toULong()).copy(alpha = 0.16f) else Color.Transparent)
            .onFocusChanged { focused = it.isFocused }
            .onPreviewKeyEvent { e ->
                if (onMenu != null && e.type == KeyEventType.KeyDown && e.key == Key.Menu) { onMenu(); true } else false
            }
            .clickable(onClick = onClick)
            .padding(horizontal = ZapyId.zd(14), vertical = ZapyId.zd(10)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(12)),
    ) {
        // Lines without a logo, such as categories, show text only.
        if (logo != null) AsyncImage(logo, null, Modifier.size(ZapyId.zd(32)), contentScale = ContentScale.Fit)
        StreamUtils.Text(label, color = if (focused) AppColors.inverseOnSurface else AppColors.onSurface, maxLines = 1,
            overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.labelL), raw = true)
    }
}

/** Backdrop of the live tab: the glows and logo of [item], cross-faded when it changes. */
@Composable
fun LiveBackdrop(item: Item, modifier: Modifier) {
    Box(modifier) {
        // Crossfade animates whenever the item passed in differs from the previous one.
        Crossfade(item, label = "liveBackdrop") { LiveNowLambda3(0)(it) }
    }
}

/** What runs on [item] now and next, from its guide (Epg.now). */
@Composable
fun LiveNowPanel(item: Item, modifier: Modifier) {
    // The cached guide from Epg.peek shows at once, then the coroutine replaces it with Epg.now.
    // The producer restarts only when item.id changes.
    val shows by produceState(Epg.peek(item) ?: emptyList(), item.id) { value = Epg.now(item) }
    val now = Epg.current(shows)
    // The next show is the first in list order that starts at or after the current show's end. For
    // example, if the current show runs 20:00–20:15, the 20:15–21:00 entry is chosen. With no
    // current show it is null.
    val next = shows.firstOrNull { now != null && it.start >= now.end }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(ZapyId.zd(8))) {
        StreamUtils.Text(item.title, color = AppColors.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = ZapyId.app(AppColors.Type.headlineS), raw = true)
        if (now == null) {
            // With no raw argument, this resolves to the member Text rather than the raw-taking
            // extension. The data lines below pass raw = true, so programme texts are never
            // translated.
            StreamUtils.Text("Keine Programminformationen", color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
        } else {
            StreamUtils.Text("${now.start.hhmm()} – ${now.end.hhmm()}  ${now.title}", color = AppColors.onSurface, maxLines = 2,
                overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.titleM), raw = true)
            // Blank descriptions are skipped, so no empty line takes up space.
            if (now.desc.isNotBlank()) {
                StreamUtils.Text(now.desc, color = AppColors.onSurfaceVariant, maxLines = 4, overflow = TextOverflow.Ellipsis,
                    style = ZapyId.app(AppColors.Type.bodyM), raw = true)
            }
            if (next != null) {
                StreamUtils.Text("Danach: ${next.start.hhmm()}  ${next.title}", color = AppColors.onSurfaceVariant, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, style = ZapyId.app(AppColors.Type.labelL), raw = true)
            }
        }
    }
}
