/*
 * Adapts archive playback to a two-argument callback taking an Item and an EpgEntry. The context,
 * scope, screen states and known-id set are captured once at construction. Each call passes them
 * unchanged to playArchive, together with the chosen item and programme entry.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.HashSet

internal class PlayerArchiveClick(
    val context: Context,
    val scope: CoroutineScope,
    val playReq: MutableState<Boolean>,
    val trackPrefs: MutableState<Boolean>,
    val channelState: MutableState<Boolean>,
    val panelState: MutableState<Flash?>,
    val knownIds: HashSet<String>,
    val bufferingState: MutableState<PlayReq>,
    val errorState: MutableState<String?>,
    val posMsState: androidx.compose.runtime.MutableLongState,
    val durationState: MutableState<Boolean>,
    val controlsState: MutableState<Panel>,
    val fullscreenState: MutableState<Panel>,
    val archiveState: MutableState<Boolean>,
) : Function2<Item, EpgEntry, Unit> {
    override fun invoke(
        p1: Item,
        p2: EpgEntry,
    ) {
        // The trailing argument is always the constant false here, so this path never sets that
        // flag of playArchive.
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
