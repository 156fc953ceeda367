package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The programme guide (GuideColumns): the categories (first the zapping list [list], then the
 * groups of [all]), the channels of the chosen one with now and next, the programmes of the
 * selected channel day by day and the days. A channel or a programme on air goes to [onPick], a
 * past programme with catch-up to [onArchive], a future one sets or clears its reminder
 * (GuideTapHandler). [withMenu] shows the main menu rail ([onMenuBack], [onMenuPick]); [live] is
 * the overlay over the picture, which has no info panel and closes with [onClose].
 */
@Composable
fun Guide(
    list: List<Item>,
    curId: String?,
    focus: FocusRequester,
    onClose: () -> Unit,
    onArchive: (Item, EpgEntry) -> Unit,
    all: List<Item>,
    onPick: (Item, List<Item>) -> Unit,
    withMenu: Boolean = false,
    onMenuBack: () -> Unit = {},
    onMenuPick: (Int) -> Unit = {},
    live: Boolean = false,
    onLongSelect: (Item) -> Unit = {},
) {
    val ctx = LocalContext.current
    val density = LocalDensity.current
    val cats = remember(list, all) {
        listOf(GuideCat("Senderliste", list, null, 0, null, "list", false, -1, 0)) +
            all.groupBy { it.group }.map { (g, l) -> GuideCat(g, l, null, 2, g, "g:$g", false, l.first().pl, 0) }
    }
    val first = all.firstOrNull { it.id == curId }
    val catKey = remember { mutableStateOf(if (list.any { it.id == curId }) "list" else first?.let { "g:" + it.group }) }
    val catIdx = cats.indexOfFirst { it.key == catKey.value }.coerceAtLeast(0)
    val cat = cats[catIdx]
    val selCh = remember { mutableStateOf(first ?: cat.items.firstOrNull()) }
    val ch = selCh.value
    val col = remember { mutableIntStateOf(2) }
    // Each tick puts the focus back on the column col (1 at the start: the channels).
    val focusTick = remember { mutableIntStateOf(1) }
    val catJump = remember { mutableIntStateOf(0) }
    val moveGroup = remember { mutableStateOf<String?>(null) }
    val catMenu = remember { mutableStateOf<GuideCat?>(null) }
    val hdrPl = remember { mutableStateOf<Int?>(null) }
    val plOpen = remember { mutableStateOf(false) }
    val chMenu = remember { mutableStateOf<Item?>(null) }
    val channelKey = remember { mutableStateOf(curId.orEmpty()) }
    val now = remember { mutableLongStateOf(System.currentTimeMillis() / 1000L) }
    LaunchedEffect(Unit) { NowSecTicker(now).refreshEvery30Seconds() }
    // Keyed on the channel, so another channel's rows never stand in while its own load.
    val entries = key(ch?.id) {
        produceState(emptyList<EpgEntry>()) { value = ch?.let { runCatching { EpgFull.get(it) }.getOrNull() }.orEmpty() }.value
    }
    val info = remember(ch?.id) { ch?.let { Catchup.of(it) } }
    val rows = remember(entries, info) { guideRows(entries, now.longValue, info) }
    val days = remember(rows, info, now.longValue) { guideDays(rows, now.longValue, info) }
    val pickedDay = remember(ch?.id) { mutableStateOf<Long?>(null) }
    // The first programme of the picked day, else the one on air.
    val progRow = pickedDay.value?.let { d -> rows.indexOfFirst { it.day == d && it.e != null } }?.takeIf { it >= 0 }
        ?: guideNowRow(rows, now.longValue)
    // The programme list's scroll target starts on the row that takes the focus (progRow).
    val progTarget = remember(ch?.id, pickedDay.value, rows.isNotEmpty()) { mutableIntStateOf(progRow) }
    val progE = remember { mutableStateOf<EpgEntry?>(null) }
    val railFocus = remember { FocusRequester() }
    val catFocus = remember { FocusRequester() }
    val progFocus = remember { FocusRequester() }
    val dayFocus = remember { FocusRequester() }
    LaunchedEffect(focusTick.intValue) {
        // Into the programmes, the list first comes back to the row that takes the focus; until
        // that row is composed, the request is tried again.
        if (col.intValue == 3) progTarget.intValue = progRow
        delay(40)
        val target = listOf(railFocus, catFocus, focus, progFocus).getOrElse(col.intValue) { dayFocus }
        repeat(25) { if (runCatching { target.requestFocus(FocusDirection.Enter) }.getOrDefault(false)) return@LaunchedEffect; delay(40) }
    }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        GuideColumns(
            withMenu, density, density, live, rows, days, touch, col, focusTick, railFocus, onMenuBack, onMenuPick,
            catIdx, cats, catJump, catFocus, catKey, ctx, cats, curId.orEmpty(), false, onClose, moveGroup, catMenu,
            selCh, hdrPl, plOpen, cat.items, cat.key, hdrPl.value, focus, cat, channelKey, ch?.id.orEmpty(), onPick,
            onLongSelect, now, chMenu, progRow, progTarget, guideDayOf(now.longValue), info, progRow, onArchive,
            progFocus, progE, pickedDay, dayFocus, entries,
        )(this)
    }
}

/** The zapping pick of the guide: kind 0 switches to the channel, 1 hands it to guidePick. */
internal typealias PlayerGuidePlayHandler = GuideItemHandler

/** The long pick of the guide, with the current list as the zapping pool. */
internal typealias PlayerGuideSelectHandler = SingleItemHandler

/**
 * A past programme picked in the player's guide: it plays from the archive (playArchive). Kind 1
 * is the guide with caller callbacks, 2 the player's panel.
 */
internal class PlayerGuideOpenHandler(
    private val ctx: Context, private val scope: CoroutineScope, private val showGuide: MutableState<Boolean>,
    private val showChannels: MutableState<Boolean>, private val archPending: MutableState<Boolean>,
    private val flash: MutableState<Flash?>, private val archTried: HashSet<String>, private val cur: MutableState<PlayReq>,
    private val lastChId: MutableState<String?>, private val scrubTarget: MutableLongState,
    private val showCats: MutableState<Boolean>, private val panel: MutableState<Panel>,
    private val panelParent: MutableState<Panel>, private val controls: MutableState<Boolean>, private val kind: Int,
) : (Item, EpgEntry) -> Unit {
    override fun invoke(ch: Item, e: EpgEntry) = playArchive(ctx, scope, showGuide, showChannels, archPending, flash,
        archTried, cur, lastChId, scrubTarget, showCats, panel, panelParent, controls, ch, e, false)
}

/** Closing the guide given by the caller: the guide hides, then the caller's onDismiss runs. */
internal class VodTiviDismiss(showHint: Boolean, private val onDismiss: () -> Unit, private val shown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { shown.value = false; onDismiss() }
}

/** A main menu entry picked on the guide's rail: the guide is left through the caller's onDismiss. */
internal class HomeScreenCallback(private val onDismiss: () -> Unit, private val kind: Int) : (Int) -> Unit {
    override fun invoke(id: Int) = onDismiss()
}

/**
 * Page keys on a channel row: the selection moves by the rows in view ([dir] +1 down, -1 up) and
 * pageTo asks the channel column to scroll there and focus it.
 */
internal fun page(shown: List<Item>, state: LazyListState, selId: String, selCh: MutableState<Item?>, pageTo: MutableIntState, dir: Int) {
    if (shown.isEmpty()) return
    val n = state.layoutInfo.visibleItemsInfo.size.coerceAtLeast(1)
    val i = (shown.indexOfFirst { it.id == selId }.coerceAtLeast(0) + dir * n).coerceIn(0, shown.lastIndex)
    selCh.value = shown[i]
    pageTo.intValue = i
}

/** The preview of playlist [pl] in the category column: its first category. */
internal fun playlistPreview(pl: Int, all: List<GuideCat>): GuideCat? = all.firstOrNull { it.kind == 2 && it.pl == pl }
