/*
 * Lays out a TV-style programme guide as a horizontal strip of fixed-width columns inside a
 * clipped window that slides left as focus moves: a rail when isWide, then groups, channels,
 * programmes and days. GuideColumns captures all data, shared state and callbacks at construction,
 * and invoke composes them against the parent's constraints. The shared focusColumn index drives
 * three animated values, which are the strip offset, the window width and the programme column
 * width. onLeft and onRight step that index and record the previous value in lastColumn. Each list
 * keeps its own LazyListState and scrolls to, and focuses, the row named by its matching key
 * state. Without hasRegion, a right-hand panel shows a clock and an info card for the focused or
 * current programme.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.max

/**
 * Holds no logic of its own. Every constructor value is forwarded to the composables built in
 * invoke, and the mutable states are shared with the child composables that receive them.
 */
class GuideColumns(
    private val isWide: Boolean,
    private val density1: Density,
    private val density2: Density,
    private val hasRegion: Boolean, private val programmeRows: List<GuideDayRow>,
    private val days: List<Pair<Long, Color>>,
    private val isTouch: Boolean, private val focusColumn: MutableIntState,
    private val lastColumn: MutableIntState, private val railFocus: FocusRequester,
    private val onRailBack: () -> Unit, private val onRailSelect: (Int) -> Unit,
    private val index: Int,
    private val groups: List<GuideCat>,
    private val groupFocusTick: MutableIntState, private val groupFocus: FocusRequester,
    private val groupKey: MutableState<String?>, private val context: Context,
    private val sources: List<GuideCat>,
    private val text: String,
    private val flag: Boolean, private val onAction: () -> Unit,
    private val groupSelection: MutableState<String?>,
    private val menuState: MutableState<GuideCat?>,
    private val focusedItem: MutableState<Item?>,
    private val detailState: MutableState<Int?>,
    private val dialogState: MutableState<Boolean>,
    private val channels: List<Item>,
    private val text1: String, private val integer: Int?,
    private val channelFocus: FocusRequester, private val cat: GuideCat,
    private val channelKey: MutableState<String>,
    private val text2: String, private val onPick: (Item, List<Item>) -> Unit,
    private val onItem: (Item) -> Unit,
    private val now: MutableLongState,
    private val channelState: MutableState<Item?>,
    private val index1: Int,
    private val dayFocus: MutableIntState,
    private val time: Long,
    private val info: CatchupInfo?,
    private val index2: Int,
    private val onCatchup: (Item, EpgEntry) -> Unit,
    private val programmeFocus: FocusRequester,
    private val focusedEntry: MutableState<EpgEntry?>,
    private val pickedDay: MutableState<Long?>, private val dayFocusRequester: FocusRequester,
    private val entries: List<EpgEntry>,
) {
    // By the shift table below, focusColumn 1 puts the groups column at the left edge of the
    // window, 2 puts the channels column there, and 3 or more the programme column. At 0 the strip
    // is not shifted, so the rail shows when isWide.
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Space left beside the info card, never narrower than 480dp
        val region = (scope.maxWidth - 368.dp - 40.dp).let { w -> if (w < 480.dp) 480.dp else w }
        val regionValue = region.value
        // The rail's content is composed under density1 while its box is sized in dp here, so 230
        // is scaled by density1/density2. For example, densities 2.0 and 2.5 give 184. Without
        // isWide the rail is absent and adds 0 to the shift.
        val railWidth = if (isWide) density1.density / density2.density * 230f else 0f
        // From column 3 on, the programme column takes the region less the 92dp day column, capped
        // at 400dp when hasRegion; in other columns it is the region minus 300. With a region of
        // 872 this gives 400 (or 780 without hasRegion) from column 3, and 572 before that.
        val progWidth = animateDpAsState(
            targetValue = if (focusColumn.intValue >= 3) {
                if (hasRegion) minOf((regionValue - 92f).dp, 400.dp) else (regionValue - 92f).dp
            } else {
                (regionValue - 300f).dp
            },
            animationSpec = Z.Motion.dpSpec(350),
            label = "progW",
        )
        // How far the column strip is pushed left for the focused column
        val shift = when (focusColumn.intValue) {
            0 -> 0f
            1 -> railWidth
            2 -> railWidth + 252f
            else -> railWidth + 252f + 300f
        }
        // 552 fits groups plus channels (252 + 300) and 300 fits channels alone. Other columns fit
        // the capped programme width plus the day column, never more than region. For example, a
        // region of 872 gives min(872, 400 + 92) = 492. Without hasRegion the window keeps the
        // full region width.
        val regionTarget = if (hasRegion) {
            when (focusColumn.intValue) {
                1 -> 552f
                2 -> 300f
                else -> minOf(region, (minOf((regionValue - 92f).dp, 400.dp).value + 92f).dp).value
            }
        } else {
            regionValue
        }
        // The window width, the programme width and the shift all use the same 350 motion spec, so
        // the strip slides and the window resizes together.
        val guideRegion = animateDpAsState(
            targetValue = regionTarget.dp,
            animationSpec = Z.Motion.dpSpec(350),
            label = "guideRegion",
        )
        val guideShift = animateDpAsState(
            targetValue = shift.dp,
            animationSpec = Z.Motion.dpSpec(350),
            label = "guideShift",
        )
        // Steps focus one column left, stopping at the rail when isWide and at groups otherwise.
        // lastColumn keeps the column being left. The lambda is remembered per isWide, so
        // touchSwipe and the arrows get a stable callback.
        val onLeft: () -> Unit = remember(isWide) {
            {
                val first = if (isWide) 0 else 1
                if (focusColumn.intValue > first) {
                    lastColumn.intValue = focusColumn.intValue
                    focusColumn.intValue -= 1
                }
            }
        }
        // Steps right from 0 or 1 without conditions. Beyond channels (2) it needs programme rows,
        // and the limit is 3 when days is empty, else 4. For example, at column 2 with empty
        // programmeRows the call does nothing.
        val onRight: () -> Unit = remember(programmeRows, days) {
            {
                val last = if (days.isEmpty()) 3 else 4
                if (focusColumn.intValue < 2 || (focusColumn.intValue < last && programmeRows.isNotEmpty())) {
                    lastColumn.intValue = focusColumn.intValue
                    focusColumn.intValue += 1
                }
            }
        }
        // On touch screens the opaque surface gives way to a dark gradient that fades to
        // transparent on its right. Its width is 1.8 times the window width, capped at the
        // available width.
        if (isTouch) {
            Box(
                Modifier.fillMaxHeight()
                    .width(minOf(guideRegion.value * 1.8f, scope.maxWidth))
                    .background(
                        Brush.horizontalGradient(
                            0f to Color(0xF2000000),
                            0.55f to Color(0xAD000000),
                            1f to Color.Transparent,
                        )
                    )
            )
        }
        Row(Modifier.fillMaxSize()) {
            // The viewing window: its width follows guideRegion, and clipToBounds hides whatever
            // part of the strip the offset pushes outside it.
            Box(
                Modifier.width(guideRegion.value)
                    .fillMaxHeight()
                    .background(if (isTouch) Color.Transparent else Color(Look.getSurf().toULong()), RectangleShape)
                    .clipToBounds()
                    .touchSwipe(onLeft, onRight)
            ) {
                // Unbounded wrapContentWidth lets the strip keep its full natural width instead of
                // being squeezed into the window. The negative offset slides it left by
                // guideShift, converted to pixels at placement.
                Row(
                    Modifier.fillMaxHeight()
                        .wrapContentWidth(Alignment.Start, unbounded = true)
                        .offset { IntOffset(-guideShift.value.roundToPx(), 0) }
                ) {
                    if (isWide) {
                        Box(Modifier.width(railWidth.dp).fillMaxHeight()) {
                            // The rail is composed under density1, so its dp values resolve to
                            // different pixel sizes than the rest of the guide.
                            CompositionLocalProvider(LocalDensity provides density1) {
                                GuideRail(focusColumn, lastColumn, railFocus, onRailBack, onRailSelect)
                            }
                        }
                    }
                    Column(
                        Modifier.width(252.dp)
                            .fillMaxHeight()
                            .background(if (isTouch) Color.Transparent else Z.surfaceLow, RectangleShape)
                    ) {
                        GuideHeader(0.dp, Color.Transparent) {
                            Text("Gruppen", maxLines = 1, style = Z.Type.titleM)
                        }
                        // The initial scroll puts the selected group three rows below the top; an
                        // index of 3 or less starts at row 0.
                        val groupListState = rememberLazyListState(max(index - 3, 0))
                        // A tick of 0 means no refocus has been asked for, so the first
                        // composition does not take focus; each later increment rescrolls and
                        // refocuses. requestFocus throws when the requester is not attached to a
                        // node, hence runCatching.
                        LaunchedEffect(groupFocusTick.intValue) {
                            if (groupFocusTick.intValue > 0) {
                                groupListState.scrollToItem(max(index - 3, 0))
                                runCatching { groupFocus.requestFocus() }
                            }
                        }
                        // Also rescrolls and refocuses when the group list or groupKey changes,
                        // but only while groupKey holds a non-empty value.
                        LaunchedEffect(groups, groupKey.value) {
                            if (!groupKey.value.isNullOrEmpty()) {
                                groupListState.scrollToItem(max(index - 3, 0))
                                runCatching { groupFocus.requestFocus() }
                            }
                        }
                        BoxWithConstraints(Modifier.weight(1f)) {
                            GuideGroupList(
                                groupListState, groups, index, context, sources, text, isWide, flag, hasRegion,
                                onAction, groupFocus, groupKey, groupSelection, focusColumn, menuState,
                                focusedItem, detailState, groupFocusTick, lastColumn, dialogState,
                            )(this)
                        }
                    }
                    Column(Modifier.width(300.dp).fillMaxHeight()) {
                        GuideHeader(0.dp, Color.Transparent) {
                            Text(cat.name, maxLines = 1, style = Z.Type.titleM)
                        }
                        if (channels.isEmpty()) {
                            Text(
                                "Keine Sender",
                                Modifier.padding(16.dp),
                                color = Z.onSurfaceVariant,
                                style = Z.Type.bodyM,
                            )
                        }
                        // Finds the row of the channel whose id equals text2, falling back to row
                        // 0 when there is none.
                        val channelIndex = channels.indexOfFirst { it.id == text2 }.let { if (it < 0) 0 else it }
                        // key recreates the list state whenever text1 or integer changes, so the
                        // initial scroll position is computed afresh rather than keeping the old
                        // offset.
                        val channelListState = key(text1, integer) {
                            rememberLazyListState(max(channelIndex - 3, 0))
                        }
                        // Channel row to scroll to and focus; -1 when none is pending
                        val channelScrollTarget = remember { mutableIntStateOf(-1) }
                        // GuideChannelList receives this state and can write a row index into it.
                        // The effect scrolls so that row sits three below the top, then focuses
                        // it. It resets to -1 so that asking for the same row again changes the
                        // value and reruns the effect.
                        LaunchedEffect(channelScrollTarget.intValue) {
                            val target = channelScrollTarget.intValue
                            if (target in channels.indices) {
                                channelListState.scrollToItem(max(target - 3, 0))
                                runCatching { channelFocus.requestFocus() }
                                channelScrollTarget.intValue = -1
                            }
                        }
                        // Reruns when the channel list or channelKey changes. A key not found in
                        // channels gives -1, and nothing is scrolled.
                        LaunchedEffect(channels, channelKey.value) {
                            val target = channels.indexOfFirst { it.id == channelKey.value }
                            if (target >= 0) {
                                channelListState.scrollToItem(max(target - 3, 0))
                                runCatching { channelFocus.requestFocus() }
                            }
                        }
                        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
                            GuideChannelList(
                                channelListState, channels, text, text2, channelFocus, cat, context,
                                programmeRows, hasRegion, onAction, onPick, onItem, channelKey, now, focusedItem,
                                channelScrollTarget, channelState, focusColumn, lastColumn,
                            )(this)
                        }
                    }
                    Column(Modifier.width(progWidth.value).fillMaxHeight()) {
                        val item = focusedItem.value
                        GuideHeader(0.dp, Color.Transparent) {
                            Text(item?.title.orEmpty(), maxLines = 1, style = Z.Type.titleM)
                        }
                        if (programmeRows.isEmpty()) {
                            Text(
                                "Kein Programm verf\u00fcgbar",
                                Modifier.padding(16.dp),
                                color = Z.onSurfaceVariant,
                                style = Z.Type.bodyM,
                            )
                        }
                        // Keyed by text2, the channel id matched above, so switching channel
                        // starts a fresh programme list scrolled to four rows above index1.
                        val programmeListState = key(text2) {
                            rememberLazyListState(max(index1 - 4, 0))
                        }
                        // Skips the rescroll while focus is at column 3 or beyond, so reloaded
                        // rows do not move the list under the user.
                        LaunchedEffect(text2, programmeRows.size) {
                            if (programmeRows.isNotEmpty() && focusColumn.intValue < 3) {
                                programmeListState.scrollToItem(max(index1 - 4, 0))
                            }
                        }
                        // CenterSpec replaces the default bring-into-view behaviour for
                        // focus-driven scrolling inside the programme list.
                        CompositionLocalProvider(LocalBringIntoViewSpec provides CenterSpec) {
                            GuideProgrammeList(
                                programmeListState, programmeRows, time, item, info, index2, days, dayFocus,
                                onCatchup, context, onPick, channels, onItem, programmeFocus, now, focusColumn,
                                lastColumn, focusedEntry,
                            )()
                        }
                        // From column 3 on, a change of dayFocus animates the programme list to
                        // four rows above that row index. Indices outside programmeRows are
                        // ignored.
                        LaunchedEffect(dayFocus.intValue, focusColumn.intValue) {
                            val row = dayFocus.intValue
                            if (focusColumn.intValue >= 3 && row in programmeRows.indices) {
                                programmeListState.animateScrollToItem(max(row - 4, 0))
                            }
                        }
                    }
                    Column(
                        Modifier.width(92.dp)
                            .fillMaxHeight()
                            .background(if (isTouch) Color.Transparent else Z.surfaceLow, RectangleShape)
                    ) {
                        Spacer(Modifier.height(48.dp))
                        // day is the day of row index2, or time when that row is missing; shownDay
                        // prefers an explicitly picked day. A day absent from days gives dayRow
                        // -1, and max then starts the list at row 0.
                        val day = programmeRows.getOrNull(index2)?.day ?: time
                        val shownDay = pickedDay.value ?: time
                        val dayRow = days.indexOfFirst { it.first == day }
                        LazyColumn(
                            modifier = Modifier.weight(1f),
                            state = rememberLazyListState(max(dayRow - 2, 0)),
                            contentPadding = PaddingValues(6.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
                            content = remember(days, time, shownDay, day, dayFocus, programmeRows, pickedDay) {
                                GuideDayList(
                                    days, time, shownDay, day, dayFocusRequester, dayFocus, programmeRows,
                                    pickedDay, focusColumn, lastColumn,
                                )
                            },
                        )
                    }
                }
                if (isTouch) {
                    TouchColArrows(Modifier.fillMaxSize(), onLeft, onRight)
                }
            }
            // Without a region, the width left after the window holds the clock and the info card.
            // The 368dp card plus 20dp padding on each side matches the 408dp subtracted when
            // sizing region.
            if (!hasRegion) {
                Box(
                    Modifier.weight(1f)
                        .fillMaxHeight()
                        .drawBehind {
                            // Draws a 1px faint line along the left edge to separate this panel
                            // from the guide.
                            drawLine(Color.White.copy(alpha = 0.06f), Offset(0f, 0f), Offset(0f, size.height), 1f)
                        }
                        .padding(start = 20.dp, end = 20.dp)
                ) {
                    Text(
                        dateTimeLabel(now.longValue),
                        Modifier.align(Alignment.TopEnd).padding(top = 12.dp),
                        color = Z.primary,
                        maxLines = 1,
                        style = Z.Type.titleM.merge(Z.Type.num),
                        autoSize = true,
                    )
                    // The card follows focusedEntry while focus is at column 3 or beyond and an
                    // entry is set. Otherwise it shows Epg.current over entries.
                    val entry = if (focusColumn.intValue >= 3 && focusedEntry.value != null) {
                        focusedEntry.value
                    } else {
                        Epg.current(entries)
                    }
                    GuideInfoCard(
                        entry,
                        now.longValue,
                        Modifier.align(Alignment.TopEnd).padding(top = 261.dp, bottom = 20.dp).width(368.dp),
                    )
                }
            }
        }
    }
}
