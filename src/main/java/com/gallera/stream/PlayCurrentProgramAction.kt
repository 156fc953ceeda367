/*
 * Starts archive playback of whichever programme Epg.current picks from the guide entries held in
 * playingState for the given item. When the item or that programme is missing, it shows a short
 * message instead and plays nothing.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class PlayCurrentProgramAction(
    val item: Item?,
    val playingState: MutableState<List<EpgEntry>>,
    val context: Context,
    val scope: CoroutineScope,
    val streamUrl: MutableState<Boolean>,
    val streamTitle: MutableState<Boolean>,
    val isBuffering: MutableState<Boolean>,
    val messageState: MutableState<Flash?>,
    val failedUrls: HashSet<String>,
    val errorState: MutableState<PlayReq>,
    val retryState: MutableState<String?>,
    val positionState: MutableLongState,
    val controlsVisible: MutableState<Boolean>,
    val liveState: MutableState<Panel>,
    val lastActionState: MutableState<Panel>,
    val channelState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val current = Epg.current(playingState.value)
        if (item == null || current == null) {
            // This replaces any Flash already in messageState, and the call returns before
            // touching any playback state.
            messageState.value = Flash(null, "Kein Programm bekannt", false)
            return
        }
        // The final false goes where the next and previous actions pass true to playArchive.
        playArchive(context, scope, streamUrl, streamTitle, isBuffering, messageState, failedUrls, errorState, retryState, positionState, controlsVisible, liveState, lastActionState, channelState, item, current, false)
    }
}
