package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.HashSet

/**
 * Handles a click on an archive entry for a channel and forwards it to playArchive.
 */
internal class PlayerArchiveClick(
    val context: Context,
    val scope: CoroutineScope,
    val playReq: MutableState<PlayReq?>,
    val trackPrefs: MutableState<Pair<String?, String?>>,
    val channelState: MutableState<Item?>,
    val panelState: MutableState<String?>,
    val knownIds: HashSet<Int>,
    val bufferingState: MutableState<Boolean>,
    val errorState: MutableState<Boolean>,
    val posMsState: androidx.compose.runtime.MutableLongState,
    val durationState: MutableState<Long>,
    val controlsState: MutableState<Boolean>,
    val fullscreenState: MutableState<Boolean>,
    val archiveState: MutableState<Pair<Item, EpgEntry>?>,
) : Function2<Item, EpgEntry, Unit> {
    override fun invoke(
        p1: Item,
        p2: EpgEntry,
    ) {
        playArchive(
            context,
            scope,
            playReq,
            trackPrefs,
            channelState,
            panelState,
            knownIds,
            bufferingState,
            errorState,
            posMsState,
            durationState,
            controlsState,
            fullscreenState,
            archiveState,
            p1,
            p2,
            false,
        )
        return
    }
}
