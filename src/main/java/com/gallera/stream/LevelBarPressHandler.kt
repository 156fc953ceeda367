/*
 * Handles the start of a drag on a level bar. It marks the bar active, then passes the press's y
 * coordinate, along with all shared state, to `PlayerLevelBarSet`.
 */
package com.gallera.stream

import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.media3.common.Player

class LevelBarPressHandler(
    private val active: MutableState<Boolean>,
    private val brightness: Boolean,
    private val context: Context,
    private val audioManager: AudioManager,
    private val player: Player,
    private val use: MutableState<Boolean>,
    private val trackH: MutableFloatState,
    private val volume: MutableFloatState,
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        // Set before the level call, so the level is applied with the bar already flagged active.
        // The tap path does not touch this flag.
        active.value = true
        PlayerLevelBarSet(
            brightness,
            context,
            audioManager,
            player,
            use,
            trackH,
            volume,
            p1.y,
        )
    }
}
