package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

internal suspend fun DetailScreenFocusEffect(
    seasonRowState: androidx.compose.foundation.lazy.LazyListState,
    seasons: List<Int>,
    groups: List<*>,
    groupRowState: androidx.compose.foundation.lazy.LazyListState,
    groupIndex: Int,
    group: EpisodeLogic.Group?,
    targetIdx: IntArray,
    epFocusIdx: IntArray,
    episodeListState: androidx.compose.foundation.lazy.LazyListState,
    seasonState: androidx.compose.runtime.MutableIntState,
    refocusEpState: MutableState<Boolean>,
    rowStates: HashMap<Int, androidx.compose.foundation.lazy.LazyListState>,
    focusedIdxState: androidx.compose.runtime.MutableIntState,
    epRequesters: HashMap<Int, androidx.compose.ui.focus.FocusRequester>
) {
    // 1) Keep season row centered
    val idx = seasons.indexOf(seasonState.intValue)
    seasonRowState.scrollToItem((idx - 2).coerceAtLeast(0))
    // Keep group row centered (only when there are multiple groups)
    if (groups.size > 1) {
        groupRowState.scrollToItem((groupIndex - 2).coerceAtLeast(0))
    }

    // 2) Restore focus once after episodes recomposition
    if (!refocusEpState.value) return
    // The flag is cleared before the group check, so a null group still uses up this one refocus
    // request.
    refocusEpState.value = false

    val g = group ?: return
    val from = g.from
    val to = g.to

    val pending = targetIdx[0]
    targetIdx[0] = -1

    // A pending target is used once and clamped into the group; with from 10 and to 19, pending 25
    // gives 19 and pending -1 gives 10.
    val initialIdx = (if (pending >= 0) pending else from).coerceIn(from, to)
    epFocusIdx[0] = initialIdx
    val initialLocal = initialIdx - from

    // Wait one frame
    withFrameNanos { }

    // Scroll the episode list to the selected season, offset by one
    val si = seasons.indexOf(seasonState.intValue).let { if (it < 0) 0 else it }
    episodeListState.scrollToItem(si + 1)

    // 3) scroll the season's episode row near the focused episode
    val seasonKey2 = seasonState.intValue
    val rowState = rowStates[seasonKey2] ?: LazyListState().also { rowStates[seasonKey2] = it }
    // Scrolls one item before the target so it is not at the row's edge; index 0 stays 0.
    rowState.scrollToItem((initialIdx - 1).coerceAtLeast(0))
    // reset focusedIdx so we can wait for REAL onFocused
    focusedIdxState.intValue = -1

    // Retry focusing the target episode, one frame apart, up to 10 times
    var tries = 0
    while (tries++ < 10) {
        withFrameNanos { }
        // Checked before requesting, so focus that landed from an earlier attempt ends the loop.
        if (focusedIdxState.intValue == initialIdx) break

        try {
            val fr = epRequesters.getOrPut(initialIdx) { FocusRequester() }
            fr.requestFocus()
        } catch (_: Throwable) {}
        kotlinx.coroutines.delay(30)
    }
}
