package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

/**
 * Plays the entry after the current one. In archive mode, a missing item or entry falls back to
 * live playback instead of doing nothing.
 */
class PlayNextAction(
    val item: Item?,
    val entry: EpgEntry?,
    val isArchive: Boolean,
    val isEpisode: Boolean,
    val episodes: List<Episode>,
    val episodeIndex: Int,
    val context: Context,
    val scope: CoroutineScope,
    val streamUrl: MutableState<String?>,
    val streamTitle: MutableState<String?>,
    val isBuffering: MutableState<Boolean>,
    val bufferingLabel: MutableState<String?>,
    val failedUrls: HashSet<String>,
    val playingState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val positionState: MutableLongState,
    val controlsVisible: MutableState<Boolean>,
    val retryState: MutableState<Int>,
    val channelState: MutableState<String?>,
    val lastActionState: MutableState<Long>,
    val liveState: MutableState<Item?>,
    val failedIds: HashSet<String>,
    val player: ExoPlayer,
    val episodeState: MutableState<Episode?>,
    val episodeTitle: MutableState<String?>,
    val episodeIndexState: MutableIntState,
    val liveTitle: MutableState<String?>,
    val liveUrl: MutableState<String?>,
    val liveIndexState: MutableIntState,
    val episodeItem: Item?,
    val nextState: MutableState<Episode?>,
    val nextIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (isArchive) {
            if (item != null && entry != null) {
                playArchive(context, scope, streamUrl, streamTitle, isBuffering, bufferingLabel, failedUrls, playingState, errorState, positionState, controlsVisible, retryState, channelState, lastActionState, item, entry, true)
            } else {
                // item may still be null here. It is forwarded to backToLive as is.
                backToLive(item, liveState, failedIds, context, player, playingState, errorState, episodeState, episodeTitle, episodeIndexState, liveTitle, liveUrl, streamTitle, controlsVisible, streamUrl, lastActionState, liveIndexState, bufferingLabel)
            }
        } else if (isEpisode) {
            // episodeIndex + 1 must be below episodes.size, or the last episode throws. The result
            // goes to nextState and nextIndexState rather than the current-episode holders.
            playEpisode(episodeItem, context, player, episodes, playingState, positionState, nextState, nextIndexState, episodes[episodeIndex + 1])
        }
    }
}
