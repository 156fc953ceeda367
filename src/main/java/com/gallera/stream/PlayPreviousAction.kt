/*
 * Steps playback back by one. In archive mode it replays the given guide entry through
 * playArchive, and in episode mode it plays the episode before episodeIndex through playEpisode.
 * Archive mode is checked first, and with neither flag set nothing happens.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

class PlayPreviousAction(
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
    val errorState: MutableState<Flash?>,
    val failedUrls: HashSet<String>,
    val playingState: MutableState<PlayReq>,
    val progressState: MutableState<String?>,
    val positionState: MutableLongState,
    val controlsVisible: MutableState<Boolean>,
    val retryState: MutableState<Panel>,
    val channelState: MutableState<Panel>,
    val lastActionState: MutableState<Boolean>,
    val episodeItem: Item,
    val player: ExoPlayer,
    val episodeState: MutableState<Boolean>,
    val episodeIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (isArchive) {
            // Unlike the next action, a missing item or entry just returns here, with no fallback
            // to live.
            val safeItem = item ?: return
            val safeEntry = entry ?: return
            playArchive(context, scope, streamUrl, streamTitle, isBuffering, errorState, failedUrls, playingState, progressState, positionState, controlsVisible, retryState, channelState, lastActionState, safeItem, safeEntry, true)
        } else if (isEpisode) {
            // episodeIndex must be at least 1, because with index 0 the lookup is episodes[-1],
            // which throws IndexOutOfBoundsException.
            playEpisode(episodeItem, context, player, episodes, playingState, positionState, episodeState, episodeIndexState, episodes[episodeIndex - 1])
        }
    }
}
