/*
 * Handles a channel-zap input for the given step. It forwards the step, zapIndex, channels and all
 * playback states to zap, then records that a zap happened and when. Both of those writes run only
 * after zap returns.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class ZapAction(
    val zapIndex: Int,
    val channels: LongArray,
    val streamUrl: MutableState<Job?>,
    val streamTitle: MutableState<Boolean>,
    val failedUrls: HashSet<String>,
    val context: Context,
    val player: ExoPlayer,
    val isBuffering: MutableState<PlayReq>,
    val bufferingLabel: MutableState<String?>,
    val playingState: MutableState<String?>,
    val errorState: MutableState<PlayError.Card?>,
    val positionState: MutableIntState,
    val controlsVisible: MutableState<String?>,
    val retryState: MutableState<Boolean>,
    val channelState: MutableState<Boolean>,
    val lastActionState: MutableState<Boolean>,
    val liveState: MutableState<Boolean>,
    val zapState: MutableState<Boolean>,
    val channelIndexState: MutableIntState,
    val lastZapTime: MutableLongState,
) : (Int) -> Unit {
    override fun invoke(step: Int) {
        zap(zapIndex, channels, streamUrl, streamTitle, failedUrls, context, player, isBuffering, bufferingLabel, playingState, errorState, positionState, controlsVisible, retryState, channelState, lastActionState, liveState, zapState, channelIndexState, step)
        // zapState is also passed into zap, but whatever zap leaves there is overwritten with true
        // afterwards.
        zapState.value = true
        // This stores wall-clock milliseconds since the epoch, taken after zap returns rather than
        // before the call.
        lastZapTime.longValue = System.currentTimeMillis()
    }
}
