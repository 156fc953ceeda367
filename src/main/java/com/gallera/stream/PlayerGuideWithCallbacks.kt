/*
 * Composes Guide in its non-live variant, wiring an external onDismiss and a showHint flag in
 * alongside the shared state holders. Each handler is remembered against its own keys and receives
 * the state holders directly, so all of them act on the same shared state. Compared with
 * PlayerGuidePanel, the same handler types are built here with different integer arguments, and
 * three extra callbacks are passed to Guide positionally.
 */
package com.gallera.stream

import android.content.Context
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
fun PlayerGuideWithCallbacks(
    requester: FocusRequester,
    onDismiss: () -> Unit,
    context: Context,
    scope: CoroutineScope,
    selected: HashSet<String>,
    items: List<Item>,
    selectedOther: HashSet<String>,
    player: ExoPlayer,
    showHint: Boolean,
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
    val st by stateA
    val cur = playReqState.value.itemId
    // Keyed only on onDismiss, so a change to showHint alone keeps the earlier VodTiviDismiss
    // instance.
    val onClose = remember(onDismiss) {
        VodTiviDismiss(showHint, onDismiss, stateC)
    }
    val onGuideOpen = remember(context, scope, selected) {
        PlayerGuideOpenHandler(context, scope, stateC, stateD, stateE, stateF, selected, playReqState, stateG, stateH, stateI, stateJ, stateK, stateL, 1)
    }
    // Uses stateA's list whenever items is empty; a non-empty items list is used even if stateA
    // holds something else.
    val rec = items.ifEmpty { st }
    val onSelect = remember(selectedOther, context, player) {
        PlayerGuidePlayHandler(1, context, playReqState, stateC, stateG, stateM, stateN, stateP, stateQ, stateA, stateD, stateI, stateL, stateO, stateR, player, selectedOther)
    }
    val onDismissFn = remember {
        LiveTabClick(stateC, 20)
    }
    // Rebuilt whenever onDismiss changes, so it wraps the caller's most recently composed dismiss
    // callback.
    val onKey = remember(onDismiss) {
        HomeScreenCallback(onDismiss, 7)
    }
    val onLongSelect = remember(selectedOther, context, player) {
        PlayerGuideSelectHandler(1, context, stateA, playReqState, stateC, stateG, stateM, stateN, stateP, stateQ, stateD, stateI, stateL, stateO, stateR, player, selectedOther)
    }
    Guide(
        st,
        cur,
        requester,
        onClose,
        onGuideOpen,
        rec,
        onSelect,
        showHint, onDismissFn, onKey,
        onLongSelect = onLongSelect
    )
}
