package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the movie / series search page ([kind] 1 movies, 2 series): the search bar, the QR pill
 * that opens the phone search, the playlist pills (several playlists found), the history pills
 * (empty query), the hit count and the poster grid. [results] are the hits of the shown
 * playlist [activePl]; [plSel] holds the playlist picked with the pills.
 */
@Composable
fun BoxWithConstraintsScope.VodSearchContent(
    selected: MutableState<Item?>,
    kind: Int,
    barReq: FocusRequester,
    scope: CoroutineScope,
    keyboard: SoftwareKeyboardController?,
    phoneReq: FocusRequester,
    multiPl: Boolean,
    showHist: Boolean,
    results: List<Item>,
    posterReqs: HashMap<Int, FocusRequester>,
    pls: List<Int>,
    activePl: Int,
    ctx: Context,
    editing: MutableState<Boolean>,
    fieldReq: FocusRequester,
    query: MutableState<String>,
    hist: SnapshotStateList<String>,
    gridState: LazyGridState,
    plPillReq: FocusRequester,
    pillReq: FocusRequester,
    plSel: MutableIntState,
    focusedIdx: MutableIntState,
    key: String,
    onOpen: (Item) -> Unit,
) {
    val shownItem = settled(selected.value)
    TvBackdrop(shownItem?.let { MetaRepo.cached(it)?.backdrop })
    val gap = ScaleDp(7)
    val available = maxWidth - ScaleDp(28) * 2
    // Touch layouts fit one column fewer per row.
    val cols = if (touch) 6 else 7
    val posterW = (available - gap * (cols - 1)) / cols
    val hint = if (kind == 1) "Rechercher un film" else "Rechercher une s\u00e9rie"

    // Ends typing. A committed stop (OK, Down, search key) records the query and moves to the
    // first result; Back only leaves the field.
    fun stopEdit(commit: Boolean) {
        keyboard?.hide()
        editing.value = false
        if (StreamUtils.editing) StreamUtils.endedAt = SystemClock.uptimeMillis()
        StreamUtils.editing = false
        if (commit) saveQuery(ctx, kind, hist, query.value)
        if (commit && results.isNotEmpty()) focusPoster(scope, results, gridState, barReq, posterReqs, 0)
        else focusBar(scope, barReq)
    }
    fun startEdit() {
        editing.value = true
        StreamUtils.editing = true
        scope.launch { startEditFocus(keyboard, fieldReq) }
    }
    fun isDown(e: KeyEvent, k: Key) = e.type == KeyEventType.KeyDown && e.key == k
    // Down from a pill row: the first poster when there is one.
    fun toResults(e: KeyEvent): Boolean {
        if (!isDown(e, Key.DirectionDown) || results.isEmpty()) return false
        focusPoster(scope, results, gridState, barReq, posterReqs, 0)
        return true
    }

    Column(
        Modifier.fillMaxHeight().padding(start = ScaleDp(28), top = ScaleDp(28)).requiredWidth(available).align(Alignment.TopStart)
    ) {
        Text(if (kind == 1) "Filme durchsuchen" else "Serien durchsuchen", color = Z.onSurface, style = Z.Type.headlineS.app())
        Spacer(Modifier.height(ScaleDp(14)))
        val barFocused = remember { mutableStateOf(false) }
        val lit = editing.value || barFocused.value
        val textColor = if (lit) Z.inverseOnSurface else Z.onSurface
        val hintColor = Color(SearchBarStyle.hint_vNxB06k(lit).toULong())
        // The scale is drawn in graphicsLayer, so the lit bar grows without moving the layout.
        val scale = animateFloatAsState(if (lit) 1.04f else 1f, label = "searchLit")
        Row(
            Modifier.widthIn(max = ScaleDp(SEARCH_BAR_MAX_W.toInt())).fillMaxWidth()
                .graphicsLayer { scaleX = scale.value; scaleY = scale.value }
                .height(ScaleDp(48))
                .clip(Z.Shape.full)
                .background(if (lit) Z.inverseSurface else Color(Look.getSurf2().toULong()), RectangleShape)
                .border(if (lit) 3.dp else 0.dp, Color(SearchBarStyle.ring.toULong()), Z.Shape.full)
                .focusRequester(barReq)
                .focusProperties { canFocus = !editing.value }
                .onFocusChanged { barFocused.value = it.isFocused }
                .onPreviewKeyEvent(remember(editing, phoneReq) { VodSearchKeyHandler(editing, phoneReq) })
                .clickable(remember { MutableInteractionSource() }, null) { startEdit() }
                .padding(horizontal = ScaleDp(18)),
            horizontalArrangement = Arrangement.spacedBy(ScaleDp(12)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppIcon(AIcon.Search, hintColor, sizeDp = ScaleDp(20))
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                if (editing.value) {
                    BasicTextField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        modifier = Modifier.fillMaxWidth().focusRequester(fieldReq).onPreviewKeyEvent { e ->
                            when {
                                isDown(e, Key.DirectionDown) || isDown(e, Key.Enter) -> { stopEdit(true); true }
                                isDown(e, Key.Back) -> { stopEdit(false); true }
                                else -> false
                            }
                        },
                        textStyle = Z.Type.bodyL.app().copy(color = textColor),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onDone = { stopEdit(true) }, onSearch = { stopEdit(true) }),
                        singleLine = true,
                        cursorBrush = SolidColor(textColor),
                    )
                    // BasicTextField has no placeholder, so the hint lies over the empty field.
                    if (query.value.isEmpty()) Text(hint, color = hintColor, style = Z.Type.bodyL.app())
                } else {
                    Text(query.value.ifEmpty { hint }, color = if (query.value.isEmpty()) hintColor else textColor,
                        overflow = TextOverflow.Ellipsis, maxLines = 1, style = Z.Type.bodyL.app(), noTranslate = query.value.isNotEmpty())
                }
            }
        }
        if (!touch) {
            Spacer(Modifier.height(ScaleDp(10)))
            val nav = remember(multiPl, showHist, results, barReq, plPillReq, pillReq, gridState, posterReqs) {
                VodSearchNavKeyHandler(multiPl, showHist, results, scope, barReq, plPillReq, pillReq, gridState, posterReqs)
            }
            // Opens the phone page of the remote: the phone types, the TV plays.
            SearchPill("Rechercher avec un QR code", AIcon.Phone, Modifier.focusRequester(phoneReq).onPreviewKeyEvent(nav)) {
                RemoteUi.open(hint, false, true)
            }
        }
        if (multiPl) {
            Spacer(Modifier.height(ScaleDp(12)))
            LazyRow(
                Modifier.fillMaxWidth().onPreviewKeyEvent { e ->
                    if (isDown(e, Key.DirectionUp)) { runCatching { (if (touch) barReq else phoneReq).requestFocus() }; true } else toResults(e)
                },
                contentPadding = PaddingValues(end = ScaleDp(40)),
                horizontalArrangement = Arrangement.spacedBy(ScaleDp(8)),
            ) {
                itemsIndexed(pls) { i, pl ->
                    val name = PlaylistStore.lists.getOrNull(pl)?.name?.takeIf { it.isNotBlank() } ?: "PL-${pl + 1}"
                    // The shown playlist is the filled pill, the others are outlined.
                    SearchPill(name, AIcon.Lists, if (i == 0) Modifier.focusRequester(plPillReq) else Modifier, raw = true, outlined = pl != activePl) {
                        plSel.intValue = pl
                    }
                }
            }
        }
        if (showHist) {
            Spacer(Modifier.height(ScaleDp(12)))
            LazyRow(
                Modifier.fillMaxWidth().onPreviewKeyEvent { e ->
                    if (isDown(e, Key.DirectionUp)) {
                        runCatching { (if (multiPl) plPillReq else if (touch) barReq else phoneReq).requestFocus() }; true
                    } else toResults(e)
                },
                contentPadding = PaddingValues(end = ScaleDp(40)),
                horizontalArrangement = Arrangement.spacedBy(ScaleDp(8)),
            ) {
                itemsIndexed(hist) { i, entry ->
                    // A tapped entry becomes the query again and moves to the top of the history.
                    SearchPill(entry, null, if (i == 0) Modifier.focusRequester(pillReq) else Modifier, raw = true,
                        function = SearchQueryAction(entry, query, ctx, kind, hist, phoneReq))
                }
            }
        }
        Spacer(Modifier.height(ScaleDp(14)))
        // A blank query shows the typing hint; only a query without hits says so.
        when {
            query.value.isBlank() -> Text("Gehe auf die Suchleiste und dr\u00fccke OK, um zu tippen.", color = Z.onSurfaceVariant, style = Z.Type.bodyM.app())
            results.isEmpty() -> Text("Keine Titel", color = Z.onSurfaceVariant, style = Z.Type.bodyM.app())
            else -> TvRowTitle("{#0} Treffer".replace("{#0}", results.size.toString()), false, true,
                if (focusedIdx.intValue >= 0) focusedIdx.intValue + 1 else 0, results.size)
        }
        val cell = VodSearchItemContent(results, posterW, cols, multiPl, scope, showHist, key, ctx, kind, onOpen,
            posterReqs, plPillReq, pillReq, phoneReq, barReq, selected, focusedIdx, query, hist)
        CompositionLocalProvider(LocalBringIntoViewSpec provides TopPinSpec) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(cols),
                state = gridState,
                contentPadding = PaddingValues(top = ScaleDp(8), bottom = ScaleDp(28), end = ScaleDp(28)),
                horizontalArrangement = Arrangement.spacedBy(gap),
                verticalArrangement = Arrangement.spacedBy(gap),
            ) {
                items(results.size, key = { i -> PlaylistStore.plIndex(results[i]).toString() + "|" + results[i].id }) { i -> cell(this, i) }
            }
        }
    }
}
