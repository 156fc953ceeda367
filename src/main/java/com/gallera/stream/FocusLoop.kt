/*
 * Gives focus to whichever overlay is on screen, retrying while the target cannot take it yet.
 * Each attempt picks one requester from the visibility states in a fixed priority order.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/** Boucle de focus : donne le focus au panneau ou à l'overlay actif.
 *  Jusqu'à 12 tentatives espacées de 70 ms tant que la demande échoue.
 */
suspend fun focusLoop(
    panelFocus: FocusRequester,
    guideFocus: FocusRequester,
    menuFocus: FocusRequester,
    catsFocus: FocusRequester,
    chanFocus: FocusRequester,
    recentFocus: FocusRequester,
    btn: Map<Panel, FocusRequester>,
    seekFocus: FocusRequester,
    firstFocus: FocusRequester,
    rootFocus: FocusRequester,
    panel: MutableState<Panel>,
    showGuide: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
    showChannels: MutableState<Boolean>,
    showCats: MutableState<Boolean>,
    showRecent: MutableState<Boolean>,
    controls: MutableState<Boolean>,
    lastPanel: MutableState<Panel>,
    cur: MutableState<PlayReq>,
    focusSeek: MutableState<Boolean>,
) {
    // In the worst case the loop runs for 40 ms plus 12 × 70 ms, about 880 ms, then gives up
    // without error.
    delay(40)
    repeat(12) {
        // An exception from requestFocus, or from getValue on the button map, counts as a failed
        // attempt.
        val ok = runCatching {
            when {
                panel.value != Panel.NONE -> panelFocus.requestFocus()
                showGuide.value -> guideFocus.requestFocus()
                showMenu.value -> menuFocus.requestFocus()
                showChannels.value && showCats.value -> catsFocus.requestFocus()
                showChannels.value -> chanFocus.requestFocus()
                showRecent.value -> recentFocus.requestFocus()
                // The last panel's button wins unless it is the aspect button on a live stream.
                // Next comes the seek bar, for non-live content only, and otherwise the first
                // control.
                controls.value -> (
                    if (lastPanel.value != Panel.NONE && !(cur.value.live && lastPanel.value == Panel.ASPECT)) btn.getValue(lastPanel.value)
                    else if (focusSeek.value && !cur.value.live) seekFocus
                    else firstFocus
                ).requestFocus()

                else -> rootFocus.requestFocus()
            }
        }.getOrDefault(false)
        if (ok) return
        delay(70)
    }
}
