package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/**
 * A zero-argument wrapper for returning to live playback. The state holders are captured once, so
 * backToLive writes into the instances that existed when this action was built.
 */
class BackToLiveAction(
    val item: Item?,
    val streamUrl: MutableState<String?>,
    val failedUrls: HashSet<String>,
    val context: Context,
    val player: ExoPlayer,
    val streamTitle: MutableState<String?>,
    val isBuffering: MutableState<Boolean>,
    val bufferingLabel: MutableState<String?>,
    val playingState: MutableState<Boolean>,
    val episodeIndexState: MutableIntState,
    val episodeState: MutableState<Episode?>,
    val episodeTitle: MutableState<String?>,
    val errorState: MutableState<String?>,
    val liveTitle: MutableState<String?>,
    val liveUrl: MutableState<String?>,
    val controlsVisible: MutableState<Boolean>,
    val liveIndexState: MutableIntState,
    val retryState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // item may be null and is forwarded unchanged.
        backToLive(item, streamUrl, failedUrls, context, player, streamTitle, isBuffering, bufferingLabel, playingState, episodeIndexState, episodeState, episodeTitle, errorState, liveTitle, liveUrl, controlsVisible, liveIndexState, retryState)
    }
}
