/*
 * Packages everything needed to return playback to live as a no-argument callback, so a UI element
 * can trigger it without holding the values itself. Each call forwards all eighteen constructor
 * values to backToLive in the order they are declared, and the instance keeps nothing beyond those
 * references.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class BackToLiveAction(
    val item: Item?,
    val streamUrl: MutableState<Job?>,
    val failedUrls: HashSet<String>,
    val context: Context,
    val player: ExoPlayer,
    val streamTitle: MutableState<PlayReq>,
    val isBuffering: MutableState<String?>,
    val bufferingLabel: MutableState<String?>,
    val playingState: MutableState<PlayError.Card?>,
    val episodeIndexState: MutableIntState,
    val episodeState: MutableState<String?>,
    val episodeTitle: MutableState<Boolean>,
    val errorState: MutableState<Boolean>,
    val liveTitle: MutableState<Boolean>,
    val liveUrl: MutableState<Boolean>,
    val controlsVisible: MutableState<Boolean>,
    val liveIndexState: MutableIntState,
    val retryState: MutableState<Flash?>,
) : () -> Unit {
    override fun invoke() {
        // Arguments are positional, so reordering the fields changes which state lands in each of
        // backToLive's parameter slots.
        backToLive(item, streamUrl, failedUrls, context, player, streamTitle, isBuffering, bufferingLabel, playingState, episodeIndexState, episodeState, episodeTitle, errorState, liveTitle, liveUrl, controlsVisible, liveIndexState, retryState)
    }
}
