/*
 * Relaunches the last live channel when the user is back on the home tab with no other screen
 * open. It checks the screen state and debounce timer, waits for the last channel, then checks the
 * screen state again before recording the time and opening live playback.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Relance la dernière chaîne au retour à l'accueil quand aucun autre écran n'est ouvert. */
internal suspend fun autoLiveRelaunch(
    liveAll: List<Item>,
    tab: MutableState<Int>,
    playing: MutableState<PlayReq?>,
    top: MutableState<*>,
    browse: MutableState<BrowseState?>,
    cats: MutableState<CatReq?>,
    adding: MutableState<Boolean>,
    ctx: Context,
    liveNow: MutableState<Item?>,
    loadingEps: BooleanArray,
    startScope: CoroutineScope,
    all: List<Item>
) {
    // Bail out unless tab 0 is shown, nothing is playing, no overlay, browse, category or add
    // screen is open, and there are live items.
    if (tab.value != 0 || playing.value != null || top.value != null ||
        browse.value != null || cats.value != null ||
        adding.value || liveAll.isEmpty()
    ) return
    // Debounce: a previous relaunch stamped at 10,000 ms with the clock now at 14,000 gives 4,000
    // ≤ 5,000, so nothing happens.
    if (System.currentTimeMillis() - AppNav.autoLiveAt <= 5_000L) return
    awaitLastChannel(ctx, liveNow)
    // Checked again because the state may have changed while awaitLastChannel was suspended.
    if (tab.value != 0 || playing.value != null || top.value != null ||
        browse.value != null || cats.value != null ||
        adding.value
    ) return
    // Stamped before opening so that a call arriving during startup hits the debounce.
    AppNav.autoLiveAt = System.currentTimeMillis()
    Diag.event("LECTEUR", "Relance automatique de la dernière chaîne (retour à l'accueil)", null)
    openLive(ctx, liveNow, loadingEps, startScope, all, playing)
}
