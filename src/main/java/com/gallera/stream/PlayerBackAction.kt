/*
 * Wraps the player screen's back handling as a zero-argument callback. The constructor captures
 * the context, the item, the fullscreen flag and onBack. It also captures the player, the set of
 * loaded URLs and a long list of screen state holders. invoke hands all of them to
 * playerScreenHandleBack in the same order.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

/**
 * The holders are passed by reference, so whatever playerScreenHandleBack writes into them is seen
 * by every other reader of those holders; build the instance from the same holders the screen
 * renders from.
 */
class PlayerBackAction(
    private val context: Context,
    private val item: Item,
    private val fullscreen: Boolean,
    private val onBack: () -> Unit,
    private val scrollState: MutableLongState,
    private val panelState: MutableState<Panel>,
    private val archiveState: MutableState<ArchiveTarget?>,
    private val positionState: MutableLongState,
    private val subtitleStyleState: MutableState<SubtitleStyle>,
    private val tracksState: MutableState<List<TrackOpt>>,
    private val sourcesState: MutableState<List<ExtractedStream>>,
    private val menuState: MutableState<String>,
    private val episodesState: MutableState<List<Episode>>,
    private val playRequestState: MutableState<PlayReq>,
    private val altsState: MutableState<List<Variant>>,
    private val selectedAltState: MutableState<String>,
    private val controlsState: MutableState<Boolean>,
    private val speedState: MutableState<Float>,
    private val volumeState: MutableState<Float>,
    private val playerUiState: State<Int>,
    private val seekState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val loadedUrls: HashSet<String>,
    private val player: ExoPlayer,
    private val muteState: MutableState<Boolean>,
    private val subtitleState: MutableState<Boolean>,
    private val qualityState: MutableState<String>,
    private val retryCount: MutableIntState,
    private val sleepState: MutableIntState,
    private val resumeState: MutableLongState,
    private val lastPanelIndex: MutableIntState,
    private val lastPanelState: MutableState<Panel>,
    classId: Byte,
) : () -> Unit {

    // The argument order must match playerScreenHandleBack's parameters exactly; several
    // neighbours share a type, such as the MutableLongState and MutableState<Boolean> holders, so
    // a swap would still compile.
    override fun invoke() = playerScreenHandleBack(context, item, fullscreen, onBack,
            scrollState, panelState, archiveState, positionState, subtitleStyleState, tracksState,
            sourcesState, menuState, episodesState, playRequestState, altsState, selectedAltState,
            controlsState, speedState, volumeState, playerUiState, seekState, errorState,
            loadingState, loadedUrls, player, muteState, subtitleState, qualityState, retryCount,
            sleepState, resumeState, lastPanelIndex, lastPanelState)
}
