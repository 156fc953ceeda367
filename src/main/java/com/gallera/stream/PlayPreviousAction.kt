package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

/**
 * Plays the entry before the current one. The archive branch wins when both flags are set, and
 * nothing happens when neither is.
 */
class PlayPreviousAction(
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
    val errorState: MutableState<String?>,
    val failedUrls: HashSet<String>,
    val playingState: MutableState<Boolean>,
    val progressState: MutableState<StreamProgress?>,
    val positionState: MutableLongState,
    val controlsVisible: MutableState<Boolean>,
    val retryState: MutableState<Int>,
    val channelState: MutableState<String?>,
    val lastActionState: MutableState<Long>,
    val episodeItem: Item?,
    val player: ExoPlayer,
    val episodeState: MutableState<Episode?>,
    val episodeIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (isArchive) {
            // Archive playback needs both a channel item and an EPG entry. If either is null, the
            // action silently does nothing.
            val safeItem = item ?: return
            val safeEntry = entry ?: return
            playArchive(context, scope, streamUrl, streamTitle, isBuffering, errorState, failedUrls, playingState, progressState, positionState, controlsVisible, retryState, channelState, lastActionState, safeItem, safeEntry, true)
        } else if (isEpisode) {
            // episodeIndex must be at least 1, or this lookup throws IndexOutOfBoundsException.
            playEpisode(episodeItem, context, player, episodes, playingState, positionState, episodeState, episodeIndexState, episodes[episodeIndex - 1])
        }
    }
}
