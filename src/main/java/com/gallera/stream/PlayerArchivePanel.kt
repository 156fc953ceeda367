package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Archive panel: the channels with a catch-up (focus picks one, ArchivePanelItemRow), the days of its
 * archive (ArchivePanelDayRow, newest first) and that day's programmes (ArchiveEpgRow), the playing one
 * marked. OK on a programme plays it ([onPick], PlayerArchiveClick); Left on a channel closes the panel.
 */
@Composable
fun ArchivePanel(
    current: Item, playingStart: Long?, archList: MutableState<List<EpgEntry>>, modifier: Modifier,
    onClose: () -> Unit, onPick: (Item, EpgEntry) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val chans = remember { zapList().filter { archiveAvailable(it) }.ifEmpty { listOf(current) } }
    val selCh = remember { mutableStateOf<Item?>(current) }
    val glide = remember { mutableStateOf<Any?>(true) }
    val ch = selCh.value ?: current
    val progs = remember(ch.id) { mutableStateOf<List<EpgEntry>?>(null) }
    LaunchedEffect(ch.id) {
        val l = runCatching { EpgFull.archive(ch) }.getOrDefault(emptyList())
        if (ch.id == current.id) archList.value = l
        progs.value = l
    }
    val dayKey = remember { SimpleDateFormat("yyyy-MM-dd", Locale.ROOT) }
    val now = System.currentTimeMillis()
    val today = dayKey.format(Date(now))
    val yesterday = dayKey.format(Date(now - 86_400_000L))
    val all = progs.value.orEmpty()
    val days = all.map { dayKey.format(Date(it.start * 1000L)) }.distinct().sortedDescending()
    val playingDay = all.firstOrNull { it.start == playingStart }?.let { dayKey.format(Date(it.start * 1000L)) }
    val selDay = remember(ch.id, days.size) { mutableStateOf(playingDay ?: days.firstOrNull() ?: today) }
    val dayProgs = all.filter { dayKey.format(Date(it.start * 1000L)) == selDay.value }.sortedBy { it.start }
    val progTarget = dayProgs.indexOfFirst { it.start == playingStart }.let { if (it >= 0) it else (dayProgs.size - 1).coerceAtLeast(0) }
    val progState = rememberLazyListState()
    val chSel = remember { FocusRequester() }
    val daySel = remember { FocusRequester() }
    val progFirst = remember { FocusRequester() }
    val focus = remember { FocusRequester() }
    // A channel picked: its programme list glides to the playing (or latest) programme.
    LaunchedEffect(glide.value, dayProgs.size) {
        if (glide.value == true && dayProgs.isNotEmpty()) { progState.scrollToItem(progTarget); glide.value = false }
    }
    LaunchedEffect(Unit) { delay(80L); runCatching { focus.requestFocus() } }
    Row(modifier.fillMaxHeight().background(PanelBg).padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        LazyColumn(Modifier.width(260.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            items(chans.size) { i -> ArchivePanelItemRow(chans, ch, chSel, focus, onClose, daySel, selCh, glide, current).invoke(this, i) }
        }
        LazyColumn(Modifier.width(170.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            PlayerArchiveLambda6(days, selDay.value, daySel, scope, dayProgs, progState, progTarget, selDay, chSel, progFirst,
                today, yesterday).invoke(this)
        }
        LazyColumn(Modifier.width(420.dp), state = progState, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            if (dayProgs.isEmpty()) item {
                Text(if (progs.value == null) "Chargement…" else "Aucun programme archivé", color = Z.onSurfaceVariant, fontSize = 15.sp)
            }
            itemsIndexed(dayProgs, key = { _, e -> e.start }) { i, e ->
                val playing = ch.id == current.id && e.start == playingStart
                Mem.ArchiveRow(
                    height = 56.dp, cur = playing,
                    modifier = (if (i == progTarget) Modifier.focusRequester(progFirst) else Modifier)
                        .onPreviewKeyEvent { k -> (k.type == KeyEventType.KeyDown && k.key == Key.DirectionLeft).also { if (it) runCatching { daySel.requestFocus() } } },
                    onClick = { onPick(ch, e) }, onFocus = {},
                ) { ArchiveEpgRow(playing, e)(this, AppColors.onSurface, AppColors.onSurfaceVariant) }
            }
        }
    }
}

/** Label of day [d] (yyyy-MM-dd) in the archive: today, yesterday, else its weekday and date. */
internal fun dayName(today: String, yesterday: String, d: String): String = when (d) {
    today -> J.tr("Heute")
    yesterday -> J.tr("Gestern")
    else -> runCatching {
        SimpleDateFormat("EEE d.M.", Locale.getDefault()).format(SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(d)!!)
    }.getOrDefault(d)
}

/** A channel row's content in the archive panel, in the row's colours. */
@Composable
internal fun RowScope.ArchiveRowContent(c: Item, current: Item?) =
    ArchiveItemRowContent(c, current)(this, AppColors.onSurface, AppColors.onSurfaceVariant)

/** A day row's content in the archive panel, in the row's colours. */
@Composable
internal fun RowScope.ArchiveDayRowContent(d: String, today: String, yesterday: String, sel: Boolean) =
    ArchiveDayLabel(d, today, yesterday, sel)(this, AppColors.onSurface, AppColors.onSurfaceVariant)

/** Picking a channel in the archive panel is focusing it (ItemFocusAction). */
typealias ItemSelectAction = ItemFocusAction

/** Keys of a channel row of the archive panel: Right goes to the days ([target]), Left closes the panel. */
internal class TrackKeyHandler(private val onClose: () -> Unit, private val scope: Any?, private val target: FocusRequester, private val kind: Byte) :
    (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        if (e.type != KeyEventType.KeyDown) return false
        return when (e.key) {
            Key.DirectionRight -> { runCatching { target.requestFocus() }; true }
            Key.DirectionLeft -> { onClose(); true }
            else -> false
        }
    }
}

/** Picks day [d] in the archive panel. */
internal class DaySelectAction(private val d: String, private val selDay: MutableState<String>, private val kind: Byte) : () -> Unit {
    override fun invoke() { selDay.value = d }
}

/** A day row focused: the day's programme list shows its playing (or latest) programme. */
internal class ProgressFocusAction(
    private val kind: Int, private val progTarget: Int, private val scope: CoroutineScope, private val dayProgs: List<EpgEntry>,
    private val progState: LazyListState, private val progFirst: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        if (dayProgs.isNotEmpty()) scope.launch { progState.scrollToItem(progTarget) }
    }
}

/** Keys of a day row: Left back to the channels ([chSel]), Right into the day's programmes at their target. */
internal class ProgressKeyHandler(
    private val itemScope: LazyItemScope, private val chSel: FocusRequester, private val scope: CoroutineScope,
    private val dayProgs: List<EpgEntry>, private val progState: LazyListState, private val progTarget: Int,
    private val progFirst: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        if (e.type != KeyEventType.KeyDown) return false
        return when (e.key) {
            Key.DirectionLeft -> { runCatching { chSel.requestFocus() }; true }
            Key.DirectionRight -> {
                if (dayProgs.isNotEmpty()) scope.launch { progState.scrollToItem(progTarget); delay(50L); runCatching { progFirst.requestFocus() } }
                true
            }
            else -> false
        }
    }
}
