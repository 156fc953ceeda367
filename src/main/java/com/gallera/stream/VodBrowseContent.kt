/*
 * Lays out the VOD browse page from state that the caller owns: a backdrop, a header, a poster
 * grid, and two overlay panels toggled by catsOpen and sortOpen. The grid records the last focused
 * poster in heldIdx and keeps one requester per index in posterFocus. focusGrid uses both to send
 * focus back to that poster whenever a panel closes or a category is picked. A sort pick updates
 * sortMode and VodSortPrefs before closing its panel. TVSortPanel is a separate focusable list of
 * VOD_SORTS that opens with focus on the current mode.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sort modes of the VOD grid, as the catalogue database orders them (DbListCache). */
val VOD_SORTS = listOf("Reihenfolge des Anbieters", "Titel A–Z", "Beste Bewertung", "Zuletzt hinzugefügt")

/**
 * The body of the Movies/Series browse page (VodBrowseScreen): the backdrop of the hovered title,
 * its header with the search and sort buttons, the title line of the category with the position,
 * the poster grid, and over it the category panel ([catsOpen]) and the sort panel ([sortOpen]).
 * Posters open through [onOpen]; a long press plays through [onPlay]. The category panel selects a
 * row by its name ([selName]) when it takes the focus; OK on a row ([VodBrowseCatToggle]) opens or closes a
 * playlist header (kind 1), on a category it closes the panel and focuses the first poster.
 */
@Composable
fun BoxWithConstraintsScope.VodBrowseContent(
    kind: Kind,
    scope: CoroutineScope,
    items: State<List<Item>>,
    gridState: LazyGridState,
    posterFocus: HashMap<Int, FocusRequester>,
    context: Context,
    req: CatReq,
    meta: State<Meta?>,
    shift: State<Dp>,
    cat: VCat?,
    hovered: Item?,
    catsOpen: MutableState<Boolean>,
    gridFocus: FocusRequester,
    searchOpen: MutableState<Boolean>,
    isRecent: Boolean,
    sortOpen: MutableState<Boolean>,
    posterFocused: MutableState<Boolean>,
    heldIdx: MutableIntState,
    loading: MutableState<Boolean>,
    recentState: State<Boolean>,
    listState: LazyListState,
    activeIdx: Int,
    title: String,
    onOpen: (Item) -> Unit,
    catsFocus: FocusRequester,
    hoveredItem: MutableState<Item?>,
    contentStart: Dp,
    cats: List<VCat>,
    tab: Int,
    onPlay: (Item) -> Unit,
    sortFocus: FocusRequester,
    actionItem: MutableState<Item?>,
    metaPrefetched: HashMap<String, Long>,
    tabKind: Kind,
    singlePl: Boolean,
    focusPending: MutableState<Boolean>,
    popupItem: MutableState<Item?>,
    selName: MutableState<String>,
    openPls: MutableState<Set<Int>>,
    overlayOpen: MutableState<Boolean>,
    focusTick: MutableIntState,
    sortMode: MutableIntState,
) {
    // Composed first, so in this box scope the column and panels that follow paint over the
    // backdrop.
    TvBackdrop(meta.value?.backdrop)
    val sideInset = ZapyId.zd(28)
    val gap = ZapyId.zd(7)
    val availableWidth = maxWidth - sideInset * 2
    // Touch screens show one column less than remote-driven ones.
    val columns = if (touch) 6 else 7
    // Splits the width left after the gaps evenly: with 1000 dp available, a 7 dp gap and 7
    // columns, each card is (1000 − 42) / 7 ≈ 136.9 dp.
    val cardWidth = (availableWidth - gap * (columns - 1)) / columns
    // Reading the state here recomposes the page on a new list, and focusGrid clamps against this
    // list's size.
    val list = items.value
    // Sends focus back to the held poster, or to the grid when that index has never been composed.
    // runCatching covers a requester that is not attached, such as a poster that has scrolled out.
    fun focusGrid() {
        scope.launch {
            // Clamps to a valid index: with 25 titles a held 40 becomes 24, and an empty list
            // gives 0.
            val idx = heldIdx.intValue.coerceIn(0, (list.size - 1).coerceAtLeast(0))
            runCatching { (posterFocus[idx] ?: gridFocus).requestFocus() }
        }
    }
    // requiredWidth keeps the column at availableWidth whatever the parent allows, so offsetting
    // it by shift moves it without squeezing the grid.
    Column(
        Modifier.fillMaxHeight().sidePush().padding(start = sideInset).offset(x = shift.value)
            .requiredWidth(availableWidth).align(Alignment.TopStart),
    ) {
        // The fixed height keeps the grid at the same place whatever the hovered title's header
        // holds.
        Box(Modifier.fillMaxWidth().height(ZapyId.zd(330))) {
            TvHeader(hovered, meta.value, Modifier.fillMaxSize().padding(top = ZapyId.zd(18), bottom = ZapyId.zd(8)))
            // The buttons are hidden while the category panel covers the page.
            if (!catsOpen.value) {
                Row(
                    Modifier.align(Alignment.TopEnd).padding(top = ZapyId.zd(22)),
                    horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(16)),
                ) {
                    TvIconButton(Modifier, false, { searchOpen.value = true }) { tint -> AppIcon(AIcon.Search, tint, size = ZapyId.zd(24)) }
                    // The history keeps its own order, so it has no sort.
                    if (!isRecent) {
                        // sortFocus is only attached outside the history, so on that page it has
                        // no target for the key handler.
                        TvIconButton(Modifier.focusRequester(sortFocus), true, { sortOpen.value = true }) { tint ->
                            AppIcon(AIcon.Sliders, tint, size = ZapyId.zd(24))
                        }
                    }
                }
            }
        }
        if (cat != null) {
            // The position appears only while a poster inside the grid has focus: held index 4 of
            // 30 gives 5 of 30, otherwise 0 is passed.
            TvRowTitle(cat.label, cat.raw, true, if (posterFocused.value && heldIdx.intValue >= 0) heldIdx.intValue + 1 else 0, list.size)
            // Waits for loading to end, so an empty list that is still loading shows no message.
            if (list.isEmpty() && !loading.value) {
                StreamUtils.Text("Keine Titel", Modifier.padding(top = ZapyId.zd(12)), color = AppColors.onSurfaceVariant,
                    style = ZapyId.app(AppColors.Type.bodyM))
            }
        }
        // Focus-driven scrolling pins the focused row at the top of the grid.
        CompositionLocalProvider(LocalBringIntoViewSpec provides TopPinSpec) {
            // hasFocus is true while any poster inside has focus, and it drives the position shown
            // in the row title.
            LazyVerticalGrid(
                GridCells.Fixed(columns),
                Modifier.fillMaxSize().focusRequester(gridFocus).onFocusChanged { posterFocused.value = it.hasFocus },
                state = gridState,
                contentPadding = PaddingValues(top = ZapyId.zd(8), bottom = ZapyId.zd(64)),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalArrangement = Arrangement.spacedBy(gap),
            ) {
                // The key joins id and index, so the same id at positions 3 and 9 still yields two
                // distinct keys.
                itemsIndexed(list, key = { i, it -> "${it.id}|$i" }) { i, item ->
                    val req = posterFocus.getOrPut(i) { FocusRequester() }
                    // A resume chip appears only when both duration and position are positive;
                    // 1800 s of 3600 s gives 0.5, and a position past the end is capped at 1.
                    val resume = WatchStore.find(item) { true }?.takeIf { it.dur > 0 && it.pos > 0 }
                        ?.let { ResumeChip.Info(resumeLabel(it, item), (it.pos.toFloat() / it.dur).coerceIn(0f, 1f)) }
                    // Key events are seen before the poster acts on them, for moves toward the
                    // panels. Gaining focus updates hoveredItem and heldIdx.
                    TvPoster(
                        item, cardWidth,
                        Modifier.focusRequester(req)
                            .onPreviewKeyEvent(VodBrowseFocusKeys(i, columns, this, scope, catsOpen, listState, activeIdx, catsFocus, sortFocus))
                            .onFocusChanged { VodBrowseItemFocus(item, i, title, cat, hoveredItem, heldIdx)(it) },
                        resume, true,
                    ) { onOpen(item) }
                }
            }
        }
    }
    // With motion set to 0 the panel appears and vanishes at once. Otherwise it fades and slides
    // in from a quarter of its width to the left, e.g. 100 px for a 400 px panel.
    AnimatedVisibility(
        catsOpen.value,
        Modifier.fillMaxHeight(),
        enter = if (Look.getMotion() == 0) fadeIn(tween(0)) else fadeIn(tween(233)) + slideInHorizontally(tween(350)) { -it / 4 },
        exit = if (Look.getMotion() == 0) fadeOut(tween(0)) else fadeOut(tween(220)) + slideOutHorizontally(tween(220)) { -it / 4 },
    ) {
        // The start padding equals contentStart, so the rows line up with the page content. The
        // 0.94 alpha lets the grid show faintly behind.
        Box(
            Modifier.fillMaxHeight().width(contentStart + StreamUtils.designToPx(264))
                .background(Color(Look.getBg().toULong()).copy(alpha = 0.94f))
                .padding(start = contentStart, top = ZapyId.zd(24), bottom = ZapyId.zd(24), end = ZapyId.zd(8)),
        ) {
            // listState is also given to the poster key handler, which ties panel scrolling to
            // moves from the grid.
            LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(ZapyId.zd(2))) {
                // Names serve as lazy keys and must be unique in cats. Only the row at activeIdx
                // carries catsFocus, so opening the panel lands on it.
                itemsIndexed(cats, key = { _, c -> c.name }) { idx, c ->
                    TvCatRow(
                        c, c.name == selName.value, ZapyId.zd(44), false,
                        if (idx == activeIdx) Modifier.focusRequester(catsFocus) else Modifier,
                        // Focusing a row selects it, so the grid follows the D-pad.
                        { if (c.kind != 1) selName.value = c.name },
                        {},
                        { catsOpen.value = false; focusGrid() },
                        VodBrowseCatToggle(c, singlePl, context, openPls, items, catsOpen, scope, gridState, posterFocus),
                    )
                }
            }
        }
    }
    // A pick stores the mode for this kind in VodSortPrefs, closes the panel and then refocuses
    // the grid.
    VodSortPanel(sortOpen.value, sortMode.intValue, { m ->
        sortMode.intValue = m
        // Keyed by kind, so movies and series keep separate sort modes.
        VodSortPrefs.modes[kind] = m
        sortOpen.value = false
        focusGrid()
    }) {
        // Closing without a pick leaves sortMode unchanged and still returns focus to the grid.
        sortOpen.value = false
        focusGrid()
    }
}

/** The sort choices of the VOD grid; the current one [current] is marked, a pick is passed to [onPick]. */
@Composable
fun TVSortPanel(current: Int, onPick: (Int) -> Unit, onClose: () -> Unit) {
    // Attached to the row of the current mode, which is focused first.
    val first = remember { FocusRequester() }
    // Consumes back while the panel is composed, so back closes the panel instead of the page.
    androidx.activity.compose.BackHandler { onClose() }
    Column(
        Modifier.fillMaxHeight().width(ZapyId.zd(320)).background(Color(Look.getSurf().toULong()))
            .padding(horizontal = ZapyId.zd(16), vertical = ZapyId.zd(28)),
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(6)),
    ) {
        StreamUtils.Text("Sortieren", Modifier.padding(bottom = ZapyId.zd(10)), color = AppColors.onSurface,
            style = ZapyId.app(AppColors.Type.titleL))
        VOD_SORTS.forEachIndexed { i, label ->
            var focused by remember { mutableStateOf(false) }
            // current is clamped only for the focus target, e.g. 9 puts focus on row 3, while the
            // check below compares the raw value.
            Row(
                (if (i == current.coerceIn(0, VOD_SORTS.lastIndex)) Modifier.focusRequester(first) else Modifier)
                    .fillMaxWidth().height(ZapyId.zd(44))
                    .background(if (focused) AppColors.inverseSurface else Color.Transparent, AppColors.Shape.s)
                    .onFocusChanged { focused = it.isFocused }
                    .clickable(remember { MutableInteractionSource() }, null) { onPick(i) }
                    .padding(horizontal = ZapyId.zd(12)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(10)),
            ) {
                val tint = if (focused) AppColors.inverseOnSurface else AppColors.onSurface
                // The fixed-width slot keeps labels aligned whether or not a check is drawn.
                Box(Modifier.width(ZapyId.zd(18))) { if (i == current) AppIcon(AIcon.Check, tint, size = ZapyId.zd(18)) }
                StreamUtils.Text(label, color = tint, style = ZapyId.app(AppColors.Type.labelL))
            }
        }
    }
    // Runs after the first composition; runCatching covers a row that is not attached yet.
    androidx.compose.runtime.LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
}
