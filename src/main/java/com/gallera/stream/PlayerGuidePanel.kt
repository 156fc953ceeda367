/*
 * Composes Guide in its live variant from a set of shared state holders. The item list and the
 * current play request are read from state, click handlers are built once (or on a key change)
 * around the same holders, and everything is passed to Guide. Each handler receives the
 * MutableState objects themselves, so a write made through one holder is seen by the others and by
 * this composable on its next recomposition.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope

@Composable
fun AnimatedVisibilityScope.PlayerGuidePanel(
    requester: FocusRequester,
    context: Context,
    scope: CoroutineScope,
    selected: HashSet<String>,
    items: List<Item>,
    selectedOther: HashSet<String>,
    player: ExoPlayer,
    stateA: MutableState<List<Item>>,
    playReqState: MutableState<PlayReq>,
    stateC: MutableState<Boolean>,
    stateD: MutableState<Boolean>,
    stateE: MutableState<Boolean>,
    stateF: MutableState<Flash?>,
    stateG: MutableState<String?>,
    stateH: MutableLongState,
    stateI: MutableState<Boolean>,
    stateJ: MutableState<Panel>,
    stateK: MutableState<Panel>,
    stateL: MutableState<Boolean>,
    stateM: MutableState<String?>,
    stateN: MutableState<PlayError.Card?>,
    stateO: MutableIntState,
    stateP: MutableState<String?>,
    stateQ: MutableState<Boolean>,
    stateR: MutableIntState
) {
    // Delegated read during composition, so any change to stateA recomposes this panel.
    val st by stateA
    val cur = playReqState.value.itemId
    // Remembered with no keys, so it is built on first composition and kept even if a different
    // stateC holder is passed later.
    val onDismiss = remember { LiveTabClick(stateC, 26) }
    val onOpen = remember(context, scope, selected) {
        PlayerGuideOpenHandler(context, scope, stateD, stateC, stateE, stateF, selected, playReqState, stateG, stateH, stateI, stateJ, stateK, stateL, 2)
    }
    // Falls back to the state list when items is empty; e.g. items = [] with stateA holding three
    // entries gives rec those three entries.
    val rec = items.ifEmpty { st }
    val onSelect = remember(selectedOther, context, player) {
        PlayerGuidePlayHandler(0, context, playReqState, stateC, stateG, stateM, stateN, stateP, stateQ, stateA, stateI, stateD, stateL, stateO, stateR, player, selectedOther)
    }
    val onLongSelect = remember(selectedOther, context, player) {
        PlayerGuideSelectHandler(0, context, playReqState, stateC, stateA, stateG, stateM, stateN, stateP, stateQ, stateI, stateD, stateL, stateO, stateR, player, selectedOther)
    }
    Guide(st, cur, requester, onDismiss, onOpen, rec, onSelect, live = true, onLongSelect = onLongSelect)
}
