/*
 * Builds the key callback for the player root, which reads most screen state through its holders
 * at event time and hands BACK releases to handleBack. handleBack gets the whole screen state and
 * decides what to close or whether to leave. The holders are captured as objects, so their values
 * are current when a key arrives. curItem and liveHome are plain values, so they are only as fresh
 * as the last recomposition that rebuilt this lambda.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer
import java.util.HashSet

/**
 * Key hook of the player root: records the interaction time on every key and
 * handles BACK on key release. BACK is always consumed; it is swallowed without
 * action while a VOD search runs for the current unsupported URL.
 */
@Composable
internal fun BackKeyHandler(
    interactState: MutableLongState,
    vodSearching: MutableState<Boolean>,
    vodUnsupported: MutableState<VodAsk?>,
    curState: MutableState<PlayReq>,
    ctx: Context,
    curItem: Item,
    liveHome: Boolean,
    onBack: () -> Unit,
    lastBackAt: MutableLongState,
    barMenu: MutableState<String?>,
    barEdit: MutableState<String?>,
    scrubTarget: MutableLongState,
    histDel: MutableState<Item?>,
    histClear: MutableState<Boolean>,
    panelState: MutableState<Panel>,
    panelParent: MutableState<Panel>,
    showGuide: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
    showCats: MutableState<Boolean>,
    showChannels: MutableState<Boolean>,
    techOn: MutableState<Boolean>,
    showRecent: MutableState<Boolean>,
    controls: MutableState<Boolean>,
    showNextCard: State<Boolean>,
    nextDismissed: MutableState<Boolean>,
    zapSrc: MutableState<Job?>,
    liveTried: HashSet<String>,
    player: ExoPlayer,
    lastChId: MutableState<String?>,
    channelErrorCode: MutableState<String?>,
    errCard: MutableState<PlayError.Card?>,
    retries: MutableIntState,
    pError: MutableState<String?>,
    readyOnce: MutableState<Boolean>,
    bannerTick: MutableIntState,
    flash: MutableState<Flash?>,
): (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    return { e: androidx.compose.ui.input.key.KeyEvent ->
        val ne = e.nativeKeyEvent
        // The timestamp is set before the key is looked at, so every key counts as activity, not
        // just BACK.
        interactState.longValue = System.currentTimeMillis()
        var consumed = false
        // Key(...) wraps the native Android key code so it can be compared with the Compose Key
        // constants.
        if (Key(ne.keyCode) == Key.Back) {
            // A running VOD search for the current unsupported URL swallows BACK
            val searching = vodSearching.value &&
                vodUnsupported.value?.url == curState.value.url
            // Only the release acts, so one press calls handleBack once and auto-repeated KeyDown
            // events from a held key do nothing.
            if (!searching && e.type == KeyEventType.KeyUp) {
                handleBack(
                    ctx, curItem, liveHome, onBack,
                    lastBackAt, barMenu, barEdit, scrubTarget,
                    histDel, histClear, panelState, panelParent,
                    showGuide, showMenu, showCats, showChannels,
                    techOn, showRecent, controls,
                    showNextCard, nextDismissed,
                    curState, zapSrc, liveTried, player,
                    lastChId, channelErrorCode, errCard, retries,
                    pError, readyOnce, bannerTick, flash
                )
            }
            // Both the press and the release are consumed, even while a search swallows the key,
            // so the system never handles BACK on its own.
            consumed = true
        }
        // Any key other than BACK returns false and goes on to other key handlers.
        consumed
    }
}
