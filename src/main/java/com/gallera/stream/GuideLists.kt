/*
 * Builds the LazyColumn contents of guide columns 1 to 4. Each of the three classes keeps its
 * arguments. When invoked, it remembers a row builder from GuideCategoryItem, GuideChannelItem or
 * GuideProgramItem, keyed on only some of those arguments. It then lays out a full-size list with
 * 6 dp padding and 2 dp spacing that calls the builder for each index. GuideDayList is not
 * composable: it returns a LazyListScope block for the caller's own list.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Listes des colonnes du guide (GuideColumns) : catégories, chaînes, programmes, jours. Chaque
// ligne est construite par sa classe (GuideCategoryItem, GuideChannelItem, GuideProgramItem,
// GuideItemsIndexedLambda).

/** Colonne 1 : les catégories ; [index] est la catégorie en cours. */
class GuideGroupList(
    private val state: LazyListState,
    private val groups: List<GuideCat>,
    private val index: Int,
    private val context: Context,
    private val allCats: List<GuideCat>,
    private val currentId: String,
    private val withMenu: Boolean,
    private val home: Boolean,
    private val overlay: Boolean,
    private val onClose: () -> Unit,
    private val focus: FocusRequester,
    private val catKey: MutableState<String?>,
    private val moveGroup: MutableState<String?>,
    private val col: MutableIntState,
    private val catMenu: MutableState<GuideCat?>,
    private val selCh: MutableState<Item?>,
    private val hdrPl: MutableState<Int?>,
    private val catJump: MutableIntState,
    private val focusTick: MutableIntState,
    private val plOpen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Only these values rebuild the builder. Context, the focus requester and the state
        // holders are left out of the keys, so a change to them alone keeps the earlier builder
        // with the earlier objects.
        val row = remember(groups, index, allCats, currentId, withMenu, home, overlay, onClose) {
            GuideCategoryItem(groups, index, focus, groups, context, allCats, currentId, withMenu, home, overlay, onClose,
                moveGroup, catMenu, col, hdrPl, selCh, catKey, catJump, focusTick, plOpen)
        }
        // Positional arguments: modifier, the caller's list state (so scrolling can be driven from
        // outside) and the content padding.
        LazyColumn(Modifier.fillMaxSize(), state, PaddingValues(6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // No key is given, so items are identified by position.
            items(groups.size) { i -> row(this, i) }
        }
    }
}

/** Colonne 2 : les chaînes de la catégorie ; [curId] est en lecture, [selId] sélectionnée. */
class GuideChannelList(
    private val state: LazyListState,
    private val channels: List<Item>,
    private val curId: String?,
    private val selId: String?,
    private val focus: FocusRequester,
    private val cat: GuideCat,
    private val context: Context,
    private val rows: List<GuideDayRow>,
    private val overlay: Boolean,
    private val onClose: () -> Unit,
    private val onPickIn: (Item, List<Item>) -> Unit,
    private val onPick: (Item) -> Unit,
    private val channelKey: MutableState<String>,
    private val now: MutableLongState,
    private val selCh: MutableState<Item?>,
    private val pageTo: MutableIntState,
    private val chMenu: MutableState<Item?>,
    private val col: MutableIntState,
    private val focusTick: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Chaîne en cours de déplacement (haut / bas) dans sa catégorie.
        val moveCh = remember(cat.key) { mutableStateOf<Item?>(null) }
        // moveCh gets a new empty holder whenever cat.key changes, which drops a move in progress;
        // cat is also a remember key here, so a builder holding the old holder is replaced when
        // cat changes.
        val row = remember(channels, curId, selId, cat, rows, overlay, onClose, onPickIn, onPick) {
            // The channel row height is fixed here at 64 dp.
            GuideChannelItem(focus, onPickIn, now, channels, moveCh, col, channels, state, cat, context, chMenu, curId, rows,
                focusTick, overlay, onClose, 64.dp, selId, onPick, pageTo, selCh)
        }
        LazyColumn(Modifier.fillMaxSize(), state, PaddingValues(6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Keyed by channel id, so a row keeps its state and focus when channels are reordered,
            // for example during a move. LazyColumn rejects duplicate keys, so ids must be unique
            // within channels.
            items(channels.size, key = { i -> channels[i].id }) { i -> row(this, i) }
        }
    }
}

/** Colonne 3 : les programmes de la chaîne [item], jour par jour ; [row] est la ligne de départ. */
class GuideProgrammeList(
    private val state: LazyListState,
    private val rows: List<GuideDayRow>,
    private val today: Long,
    private val item: Item?,
    private val info: CatchupInfo?,
    private val row: Int,
    private val days: List<Pair<Long, Color>>,
    private val progTarget: MutableIntState,
    private val onArchive: (Item, EpgEntry) -> Unit,
    private val context: Context,
    private val onPickIn: (Item, List<Item>) -> Unit,
    private val channels: List<Item>,
    private val onPick: (Item) -> Unit,
    private val focus: FocusRequester,
    private val now: MutableLongState,
    private val col: MutableIntState,
    private val focusTick: MutableIntState,
    private val focused: MutableState<EpgEntry?>,
) {
    @Composable
    operator fun invoke() {
        // Same pattern as the other columns: the state holders, the focus requester and context
        // are not keys.
        val line = remember(rows, item, today, row, days, info, onArchive, onPickIn, channels, onPick) {
            GuideProgramItem(rows, item, focus, now, days, today, row, col, progTarget, focusTick, onArchive, info, focused,
                context, onPickIn, channels, onPick)
        }
        LazyColumn(Modifier.fillMaxSize(), state, PaddingValues(6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // rows includes the day header rows (e == null) as well as programmes, so index i is a
            // position in rows, and an index into rows such as guideNowRow's result addresses the
            // same list item.
            items(rows.size) { i -> line(this, i) }
        }
    }
}

/**
 * Colonne 4 : une case par jour de [days] ; chaque case connaît la première ligne de son jour
 * dans [rows]. [shownDay] est le jour choisi, [day] celui de la ligne en cours.
 */
fun GuideDayList(
    days: List<Pair<Long, Color>>,
    today: Long,
    shownDay: Long,
    day: Long,
    dayReq: FocusRequester,
    progTarget: MutableIntState,
    rows: List<GuideDayRow>,
    pickedDay: MutableState<Long?>,
    col: MutableIntState,
    focusTick: MutableIntState,
): LazyListScope.() -> Unit {
    // For each day, this stores the index of its first programme row, skipping the header row.
    // Example: rows [header D1, p, p, header D2, p] give D1 → 1 and D2 → 4. If a day has no
    // programme row, its index is −1.
    val cells = days.map { (d, _) -> d to rows.indexOfFirst { it.day == d && it.e != null } }
    // Built anew on each call, since nothing here is remembered.
    val cell = GuideItemsIndexedLambda(cells, today, shownDay, day, dayReq, progTarget, rows, pickedDay, col, focusTick)
    // The caller applies this inside its own LazyColumn content, giving one item per day in the
    // order of days.
    return { items(cells.size) { i -> cell(this, i) } }
}
