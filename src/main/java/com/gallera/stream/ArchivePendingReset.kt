package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Clears a pending archive request: at once when the current playable has no
 * archive, otherwise once playback has settled (at most 25s), after which the
 * overlays are closed and the controls are shown.
 */
@Composable
internal fun ArchivePendingReset(
    archPending: MutableState<Boolean>,
    cur: MutableState<PlayReq>,
    buffering: MutableState<Boolean>,
    msg: MutableState<String?>,
    showGuide: MutableState<Boolean>,
    showChannels: MutableState<Boolean>,
    showCats: MutableState<Boolean>,
    panel: MutableState<Panel>,
    panelParent: MutableState<Panel>,
    controls: MutableState<Boolean>,
) {
    LaunchedEffect(archPending.value) {
        // Setting the request to false below relaunches this effect, which then ends here at once.
        if (!archPending.value) return@LaunchedEffect
        if (cur.value.archive == null) {
            // Nothing to wait for without an archive
            archPending.value = false
            return@LaunchedEffect
        }
        // Sampling starts only after 600ms, so a settled state seen in that time does not end the
        // wait.
        delay(600)
        // Safety timeout: give up waiting after 25s
        withTimeoutOrNull(25000) {
            // Settled means not buffering and no message. An already settled state passes on the
            // first emission.
            snapshotFlow { buffering.value || msg.value != null }.first { !it }
        }
        // Runs both when settled and on timeout.
        archPending.value = false
        showGuide.value = false
        showChannels.value = false
        showCats.value = false
        panel.value = Panel.NONE
        panelParent.value = Panel.NONE
        controls.value = true
    }
}
