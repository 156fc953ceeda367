package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Archive panel of a channel: its past programmes within the catch-up depth (EpgFull.archive),
 * by day, the playing one marked. OK plays the programme ([onPick]).
 */
@Composable
fun ArchivePanel(
    ch: Item, playingStart: Long?, archList: MutableState<List<EpgEntry>>, modifier: Modifier, onPick: (EpgEntry) -> Unit,
) {
    val loading = remember(ch.id) { mutableStateOf(true) }
    LaunchedEffect(ch.id) {
        archList.value = runCatching { EpgFull.archive(ch) }.getOrDefault(emptyList())
        loading.value = false
    }
    val dayFmt = remember { SimpleDateFormat("EEEE d MMMM", Locale.FRANCE) }
    val timeFmt = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    // Newest first: yesterday evening is nearer than last week.
    val rows = archList.value.sortedByDescending { it.start }
    val start = rows.indexOfFirst { it.start == playingStart }.coerceAtLeast(0)
    val state = rememberLazyListState(initialFirstVisibleItemIndex = start)
    val first = remember { FocusRequester() }
    // Loaded: the playing row is shown and takes the focus (SidePanel asks before the list is there).
    LaunchedEffect(loading.value) {
        if (loading.value) return@LaunchedEffect
        if (rows.isNotEmpty()) state.scrollToItem(start)
        delay(50L)
        runCatching { first.requestFocus() }
    }
    SidePanel("Replay · ${ch.title}", modifier, first) {
        if (rows.isEmpty()) {
            Text(
                if (loading.value) "Chargement…" else "Aucun programme archivé",
                color = Z.onSurfaceVariant, fontSize = 15.sp,
                modifier = if (!loading.value) Modifier.focusRequester(first) else Modifier,
            )
        }
        LazyColumn(state = state, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            itemsIndexed(rows, key = { _, e -> e.start }) { i, e ->
                val day = dayFmt.format(Date(e.start * 1000L))
                if (i == 0 || dayFmt.format(Date(rows[i - 1].start * 1000L)) != day) {
                    Text(day.replaceFirstChar { it.uppercase() }, color = Z.onSurfaceVariant, fontSize = 13.sp)
                }
                Mem.ArchiveRow(
                    height = 44.dp,
                    cur = e.start == playingStart,
                    modifier = if (i == start) Modifier.focusRequester(first) else Modifier,
                    onClick = { onPick(e) },
                    onFocus = {},
                ) {
                    Text(timeFmt.format(Date(e.start * 1000L)), color = Z.onSurfaceVariant, fontSize = 14.sp)
                    Text(e.title, color = PlayerText, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/**
 * Programme guide of the playing channel (Right on the live picture): the current programme
 * returns to live, past ones within the catch-up depth play from the archive.
 */
@Composable
fun ChannelGuidePanel(ch: Item, modifier: Modifier, onArchive: (EpgEntry) -> Unit, onLive: () -> Unit) {
    val list = remember(ch.id) { mutableStateOf<List<EpgEntry>?>(null) }
    LaunchedEffect(ch.id) { list.value = runCatching { EpgFull.get(ch) }.getOrDefault(emptyList()) }
    val timeFmt = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    val nowSec = System.currentTimeMillis() / 1000L
    val info = remember(ch.id) { Catchup.of(ch) }
    val rows = list.value.orEmpty().sortedBy { it.start }
    val start = rows.indexOfFirst { nowSec in it.start until it.end }.coerceAtLeast(0)
    val state = rememberLazyListState(initialFirstVisibleItemIndex = (start - 2).coerceAtLeast(0))
    val first = remember { FocusRequester() }
    // Loaded: the current programme is shown and takes the focus (SidePanel asks before the list is there).
    LaunchedEffect(list.value != null) {
        if (list.value == null) return@LaunchedEffect
        if (rows.isNotEmpty()) state.scrollToItem((start - 2).coerceAtLeast(0))
        delay(50L)
        runCatching { first.requestFocus() }
    }
    SidePanel("Guide · ${ch.title}", modifier, first) {
        if (rows.isEmpty()) {
            Text(
                if (list.value == null) "Chargement…" else "Aucun programme",
                color = Z.onSurfaceVariant, fontSize = 15.sp,
                modifier = if (list.value != null) Modifier.focusRequester(first) else Modifier,
            )
        }
        LazyColumn(state = state, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            itemsIndexed(rows, key = { _, e -> e.start }) { i, e ->
                val now = nowSec in e.start until e.end
                val replay = !now && e.end <= nowSec && CatchupLogic.canPlay(info, e.start, e.end, nowSec)
                PanelLine(
                    text = timeFmt.format(Date(e.start * 1000L)) + "  " + e.title, selected = now,
                    modifier = if (i == start) Modifier.focusRequester(first) else Modifier,
                    trailing = if (now) "Direct" else if (replay) "Replay" else null,
                ) {
                    if (now) onLive() else if (replay) onArchive(e)
                }
            }
        }
    }
}
