/*
 * Lays out a TV search screen inside a constrained box: a heading, a search bar that swaps a
 * read-only label for a text field, an optional QR pill, optional chip and history rows, a result
 * status line and a fixed-column result grid. All state comes in through the constructor as shared
 * MutableState, FocusRequester and list objects that the caller owns, so this class reads and
 * writes that state but keeps none of its own. Clicking the bar turns editing on and moves focus
 * into the field. Submitting turns editing off, records the trimmed query in history and moves
 * focus to the first tile or back to the bar. Preview key handlers on the field, pill and rows
 * move focus between these sections.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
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
import androidx.compose.ui.graphics.Color

// Content of the VOD search page: search bar, QR pill, suggestion rows, result count and result grid.
class VodSearchLambda(
    private val selected: MutableState<Item?>,
    private val kind: Int,
    private val searchBarFocus: FocusRequester,
    private val scope: CoroutineScope,
    private val keyboard: SoftwareKeyboardController?,
    private val qrFocus: FocusRequester,
    private val showChips: Boolean,
    private val showHistory: Boolean,
    private val results: List<Item>,
    private val tileFocus: HashMap<Int, FocusRequester>,
    private val chips: List<String>,
    private val selectedChip: Int,
    private val context: Context,
    private val editing: MutableState<Boolean>,
    private val fieldFocus: FocusRequester,
    private val query: MutableState<String>,
    private val history: SnapshotStateList<String>,
    private val gridState: LazyGridState,
    private val chipFocus: FocusRequester,
    private val historyFocus: FocusRequester,
    private val chipIndex: MutableIntState,
    private val focusedIndex: MutableIntState,
    private val title: String,
    private val onOpen: (Item) -> Unit
) {
    /**
     * Called during composition with the caller's BoxWithConstraints scope, whose maxWidth drives
     * the column and tile width math below.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(box: BoxWithConstraintsScope) {
        // The backdrop is null when settled returns no item or MetaRepo has nothing cached for it.
        val settledItem = settled(selected.value)
        TvBackdrop(settledItem?.let { MetaRepo.cached(it)?.backdrop })
        val gap = ScaleDp(7)
        // The 28-unit inset is subtracted once per side, matching the start padding and
        // requiredWidth applied to the Column below.
        val available = box.maxWidth - ScaleDp(28 as Number) * 2
        // Touch layouts fit one column fewer per row.
        val columns = if (!touch) 7 else 6
        // Splits the width left after the gaps among the columns; for example, with available at
        // 900.dp, a 7.dp gap and 7 columns, (900 - 42) / 7 gives about 122.6.dp per tile.
        val tileWidth = (available - gap * (columns - 1)) / columns
        // requiredWidth pins the column to exactly the width used for tileWidth, so the grid cells
        // and the computed tile width agree.
        Column(
            with(box) {
                Modifier.fillMaxHeight()
                    .padding(start = ScaleDp(28 as Number), top = ScaleDp(28 as Number))
                    .requiredWidth(available)
                    .align(Alignment.TopStart)
            }
        ) {
            Text(
                if (kind == 1) "Filme durchsuchen" else "Serien durchsuchen",
                color = Z.onSurface,
                style = app(Z.Type.headlineS)
            )
            Spacer(Modifier.height(ScaleDp(14 as Number)))
            // Tracks only whether the bar itself has focus; it is set by onFocusChanged on the bar
            // row.
            val barFocused = remember { mutableStateOf(false) }
            val lit = editing.value || barFocused.value
            val textColor = if (lit) Z.inverseOnSurface else Z.onSurface
            // The bar grows to 1.04 while lit and eases back to 1 when it is neither focused nor
            // being edited.
            val scale = animateFloatAsState(if (lit) 1.04f else 1f, label = "searchLit")
            // graphicsLayer comes before clip and background so the whole pill, ring included,
            // scales together. canFocus is false while editing, so the bar cannot pull focus away
            // from the text field inside it. The click handler has no indication, and the key
            // handler is remembered per editing state and qrFocus.
            Row(
                Modifier.widthIn(max = ScaleDp(SEARCH_BAR_MAX_W.toInt()))
                    .fillMaxWidth()
                    .graphicsLayer {
                        scaleX = scale.value
                        scaleY = scale.value
                    }
                    .height(ScaleDp(48))
                    .clip(Z.Shape.full)
                    .background(if (lit) Z.inverseSurface else Color(Look.getSurf2().toULong()), RectangleShape)
                    .border(if (lit) 3.dp else 0.dp, Color(SearchBarStyle.ring.toULong()), Z.Shape.full)
                    .focusRequester(searchBarFocus)
                    .focusProperties { canFocus = !editing.value }
                    .onFocusChanged { barFocused.value = it.isFocused }
                    .onPreviewKeyEvent(remember(editing, qrFocus) { VodSearchKeyHandler(editing, qrFocus) })
                    .clickable(remember { MutableInteractionSource() }, null) { startEditing() }
                    .padding(horizontal = ScaleDp(18)),
                horizontalArrangement = Arrangement.spacedBy(ScaleDp(12 as Number), Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon uses the same tint as the hint text, so it follows the lit state.
                AppIcon(AIcon.Search, Color(SearchBarStyle.hint_vNxB06k(lit).toULong()), size = ScaleDp(20))
                Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    if (editing.value) {
                        // Each keystroke writes straight into the shared query. Both the Search
                        // and Done IME actions go through submit, and fieldKey intercepts Down and
                        // Back before the field sees them.
                        BasicTextField(
                            value = query.value,
                            onValueChange = { query.value = it },
                            modifier = Modifier.fillMaxWidth()
                                .focusRequester(fieldFocus)
                                .onPreviewKeyEvent { event -> fieldKey(event) },
                            textStyle = app(Z.Type.bodyL).copy(color = textColor),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onDone = { submit() }, onSearch = { submit() }),
                            singleLine = true,
                            cursorBrush = SolidColor(textColor)
                        )
                    } else {
                        // When not editing, the bar shows the query itself, or a placeholder when
                        // the query is empty.
                        val shown = query.value.ifEmpty {
                            if (kind == 1) "Rechercher un film" else "Rechercher une s\u00e9rie"
                        }
                        Text(
                            shown,
                            color = if (query.value.isEmpty()) Color(SearchBarStyle.hint_vNxB06k(lit).toULong()) else textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = app(Z.Type.bodyL),
                            marquee = true
                        )
                    }
                    // BasicTextField draws no hint of its own, so while editing an empty query
                    // this placeholder is stacked in the same CenterStart box behind the field.
                    if (editing.value && query.value.isEmpty()) {
                        Text(
                            if (kind == 1) "Rechercher un film" else "Rechercher une s\u00e9rie",
                            color = Color(SearchBarStyle.hint_vNxB06k(lit).toULong()),
                            style = app(Z.Type.bodyL)
                        )
                    }
                }
            }
            if (!touch) {
                Spacer(Modifier.height(ScaleDp(10)))
            }
            if (!touch) {
                // The pill exists only on non-touch layouts. Its key handler gets the visibility
                // flags, the current results and every focus target it may move to. Clicking it
                // opens the QR search for the current kind.
                SearchPill(
                    "Rechercher avec un QR code",
                    AIcon.Phone,
                    Modifier.focusRequester(qrFocus).onPreviewKeyEvent(
                        VodSearchNavKeyHandler(showChips, showHistory, results, scope, searchBarFocus, chipFocus, historyFocus, gridState, tileFocus)
                    )
                ) { showQrSearch(kind) }
            }
            // Only the chip at selectedChip carries chipFocus, so requesting chipFocus lands on
            // the selected chip; if selectedChip matches no index, no chip holds it. Whichever
            // chip gains focus writes its index into chipIndex.
            if (showChips) {
                Spacer(Modifier.height(ScaleDp(12 as Number)))
                LazyRow(
                    Modifier.fillMaxWidth().onPreviewKeyEvent { event -> rowKey(event) },
                    contentPadding = PaddingValues(end = ScaleDp(40 as Number)),
                    horizontalArrangement = Arrangement.spacedBy(ScaleDp(8 as Number), Alignment.Start)
                ) {
                    itemsIndexed(chips) { index, chip ->
                        Box(
                            (if (index == selectedChip) Modifier.focusRequester(chipFocus) else Modifier)
                                .onFocusChanged { if (it.isFocused) chipIndex.intValue = index }
                                .focusable()
                                .clip(Z.Shape.full)
                                .background(Color(Look.getSurf2().toULong()))
                        ) {
                            Text(chip, color = Z.onSurface, style = app(Z.Type.bodyM))
                        }
                    }
                }
            }
            // Only the first history entry carries historyFocus. A click runs a SearchQueryAction
            // built from that entry and the shared query, history and qrFocus.
            if (showHistory) {
                Spacer(Modifier.height(ScaleDp(12 as Number)))
                LazyRow(
                    Modifier.fillMaxWidth().onPreviewKeyEvent { event -> rowKey(event) },
                    contentPadding = PaddingValues(end = ScaleDp(40 as Number)),
                    horizontalArrangement = Arrangement.spacedBy(ScaleDp(8 as Number), Alignment.Start)
                ) {
                    itemsIndexed(history) { index, entry ->
                        Box(
                            (if (index == 0) Modifier.focusRequester(historyFocus) else Modifier)
                                .clip(Z.Shape.full)
                                .background(Color(Look.getSurf2().toULong()))
                                .clickable(onClick = SearchQueryAction(entry, query, context, kind, history, qrFocus))
                        ) {
                            Text(entry, color = Z.onSurfaceVariant, style = app(Z.Type.bodyM))
                        }
                    }
                }
            }
            Spacer(Modifier.height(ScaleDp(14 as Number)))
            // isBlank means a query of only spaces still shows the typing hint rather than a
            // result count.
            if (query.value.isBlank()) {
                Text(
                    "Gehe auf die Suchleiste und dr\u00fccke OK, um zu tippen.",
                    color = Z.onSurfaceVariant,
                    style = app(Z.Type.bodyM)
                )
            } else if (results.isEmpty()) {
                Text("Keine Titel", color = Z.onSurfaceVariant, style = app(Z.Type.bodyM))
            } else {
                // The position is 1-based, so a focusedIndex of 4 shows as 5 of results.size, and
                // -1 (no tile focused) shows as 0. For example, 12 results read "12 Treffer".
                TvRowTitle(
                    "{#0} Treffer".replace("{#0}", results.size.toString()),
                    false,
                    true,
                    if (focusedIndex.intValue >= 0) focusedIndex.intValue + 1 else 0,
                    results.size
                )
            }
            // TopPinSpec is provided only around the grid, so it changes how grid tiles are
            // brought into view but leaves the chip and history rows alone.
            CompositionLocalProvider(LocalBringIntoViewSpec provides TopPinSpec) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns),
                    state = gridState,
                    content = VodTiviKtExternalSyntheticLambda5(
                        results, tileWidth.value, columns, showChips, scope, showHistory, title, context, kind, onOpen,
                        tileFocus, chipFocus, historyFocus, qrFocus, searchBarFocus, selected, focusedIndex, query, history
                    )
                )
            }
        }
    }

    /**
     * Only KeyDown matches, so the KeyUp of the same key is never consumed here.
     */
    private fun isDown(event: KeyEvent, key: Key): Boolean =
        event.type == KeyEventType.KeyDown && event.key == key

    /**
     * editing must be true first, so the text field and its fieldFocus requester are composed
     * before the launched coroutine asks for focus.
     */
    private fun startEditing() {
        editing.value = true
        // fieldFocus is attached only once the text field is composed; the keyboard opens for it.
        scope.launch { startEditFocus(keyboard, fieldFocus) }
    }

    /**
     * The keyboard is hidden and editing ends even when the trimmed text is empty; only non-empty
     * text is recorded.
     */
    private fun submit() {
        keyboard?.hide()
        editing.value = false
        val text = query.value.trim()
        if (text.isNotEmpty()) {
            // Removing before inserting moves a repeated query to the front instead of duplicating
            // it. For example, history [a, b] with the query " b " becomes [b, a]. query.value
            // itself stays untrimmed.
            history.remove(text)
            history.add(0, text)
        }
        // scrollToItem suspends, so this runs in a coroutine. Scrolling to item 0 first composes
        // tile 0, letting its requester be registered before focus is requested; if tileFocus has
        // no entry 0, nothing is focused.
        scope.launch {
            if (results.isNotEmpty()) {
                gridState.scrollToItem(0)
                tileFocus[0]?.requestFocus()
            } else {
                searchBarFocus.requestFocus()
            }
        }
    }

    /**
     * Returns true as soon as there are results, even though scrolling and focus happen later in
     * the coroutine. With no results it returns false, so the key event is not consumed.
     */
    private fun focusFirstResult(): Boolean {
        if (results.isEmpty()) return false
        scope.launch {
            gridState.scrollToItem(0)
            tileFocus[0]?.requestFocus()
        }
        return true
    }

    /**
     * Down and Back both end editing through submit and are consumed; every other key, Up
     * included, reaches the text field.
     */
    private fun fieldKey(event: KeyEvent): Boolean =
        if (isDown(event, Key.DirectionDown) || isDown(event, Key.Back)) {
            submit()
            true
        } else {
            false
        }

    /**
     * Shared by the chip and history rows. Left and Right fall through to the LazyRow's own focus
     * movement.
     */
    private fun rowKey(event: KeyEvent): Boolean = when {
        isDown(event, Key.DirectionUp) -> {
            // Up goes to the QR pill only on non-touch layouts, because the pill is composed only
            // there; on touch it returns to the search bar.
            if (touch) searchBarFocus.requestFocus() else qrFocus.requestFocus()
            true
        }
        isDown(event, Key.DirectionDown) -> focusFirstResult()
        else -> false
    }
}
