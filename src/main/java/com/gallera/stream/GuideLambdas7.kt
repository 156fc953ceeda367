/*
 * Three suspend helpers run from the TV guide's effects: one puts focus back on a column after a
 * short pause, one opens live playback a single time when the focus tick reaches 3, and one
 * computes a produced state off the main thread.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Suspend helpers do Guia TV. */

/** Depois de um focusTick, restaura o foco na coluna indicada por [col]. */
suspend fun restoreMenuFocus(
    focusTick: ParcelableSnapshotMutableIntState,
    menuReq: FocusRequester,
    catReq: FocusRequester,
    focus: FocusRequester,
    progReq: FocusRequester,
    dayReq: FocusRequester,
    col: ParcelableSnapshotMutableIntState,
) {
    // A tick of 0 means no focus restore is pending, so no requester is touched.
    if (focusTick.intValue == 0) return
    kotlinx.coroutines.delay(40)
    // runCatching swallows the exception requestFocus throws when the chosen requester is not
    // attached, so focus then stays where it was.
    runCatching {
        // Column 0 maps to menuReq, 1 to catReq, 2 to focus and 3 to progReq; any other value,
        // such as 4 or -1, falls to dayReq.
        when (col.intValue) {
            0 -> menuReq
            1 -> catReq
            2 -> focus
            3 -> progReq
            else -> dayReq
        }.requestFocus()
    }
}

/**
 * Quando focusTick == 3 e a lista nao esta vazia, espera o ultimo canal lembrado
 * e abre o direto automaticamente.
 */
suspend fun autoOpenLive(
    list: List<*>,
    focusTick: MutableState<Int>,
    context: Context,
    menuReq: MutableState<*>,
    catReq: BooleanArray,
    focus: CoroutineScope,
    progReq: List<*>,
    dayReq: MutableState<*>,
) {
    // Any tick other than 3, or an empty list, returns before any state is changed.
    if (focusTick.value != 3 || list.isEmpty()) return
    awaitLastChannel(context, menuReq)
    AppNav.autoLiveAt = System.currentTimeMillis()
    // Resetting the tick to 0 after stamping autoLiveAt stops a later call from opening live again
    // until the tick is set back to 3.
    focusTick.value = 0
    Diag.event("LECTEUR", "Ouverture automatique du direct", null)
    openLive(context, menuReq, catReq, focus, progReq, dayReq)
}

/** Calcula o valor do produceState em Dispatchers.Default. */
suspend fun ProduceStateScope<Any?>.loadPanel(
    col: List<*>,
    menuReq: List<*>,
    catReq: List<*>,
    focus: List<*>,
    progReq: MutableState<*>,
    dayReq: Map<*, *>,
) {
    // The result is assigned to the produced value only once the Default-dispatcher work
    // completes, so the state keeps its previous value until then.
    value = withContext(Dispatchers.Default) {
        panelSyncLogin(col, menuReq, catReq, focus, progReq, dayReq)
    }
}
