/*
 * Advances playback one step, choosing the path from two flags. In archive mode it plays the given
 * guide entry through playArchive, or falls back to backToLive when item or entry is missing. In
 * episode mode it plays the episode after episodeIndex through playEpisode. The archive flag is
 * checked first, so it wins when both are set, and with neither set the call does nothing. The
 * class passes every state object straight through and only picks the route.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

class PlayNextAction(
    val item: Item?,
    val entry: EpgEntry?,
    val isArchive: Boolean,
    val isEpisode: Boolean,
    val episodes: List<Episode>,
    val episodeIndex: Int,
    val context: Context,
    val scope: CoroutineScope,
    val streamUrl: MutableState<Boolean>,
    val streamTitle: MutableState<Boolean>,
    val isBuffering: MutableState<Boolean>,
    val bufferingLabel: MutableState<Flash?>,
    val failedUrls: HashSet<String>,
    val playingState: MutableState<PlayReq>,
    val errorState: MutableState<String?>,
    val positionState: MutableLongState,
    val controlsVisible: MutableState<Boolean>,
    val retryState: MutableState<Panel>,
    val channelState: MutableState<Panel>,
    val lastActionState: MutableState<Boolean>,
    val liveState: MutableState<Job?>,
    val failedIds: HashSet<String>,
    val player: ExoPlayer,
    val episodeState: MutableState<String?>,
    val episodeTitle: MutableState<PlayError.Card?>,
    val episodeIndexState: MutableIntState,
    val liveTitle: MutableState<String?>,
    val liveUrl: MutableState<Boolean>,
    val liveIndexState: MutableIntState,
    val episodeItem: Item,
    val nextState: MutableState<Boolean>,
    val nextIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (isArchive) {
            if (item != null && entry != null) {
                playArchive(context, scope, streamUrl, streamTitle, isBuffering, bufferingLabel, failedUrls, playingState, errorState, positionState, controlsVisible, retryState, channelState, lastActionState, item, entry, true)
            } else {
                // States reach backToLive by position, so liveState fills the slot that
                // BackToLiveAction fills from its streamUrl field, and this order must match
                // backToLive's parameters.
                backToLive(item, liveState, failedIds, context, player, playingState, errorState, episodeState, episodeTitle, episodeIndexState, liveTitle, liveUrl, streamTitle, controlsVisible, streamUrl, lastActionState, liveIndexState, bufferingLabel)
            }
        } else if (isEpisode) {
            // episodeIndex must be below the last index. With three episodes, index 1 plays
            // episodes[2], while index 2 throws IndexOutOfBoundsException.
            playEpisode(episodeItem, context, player, episodes, playingState, positionState, nextState, nextIndexState, episodes[episodeIndex + 1])
        }
    }
}
