/*
 * Applies a tap to a level bar by passing the tap's y coordinate and the shared state to
 * `PlayerLevelBarSet`.
 */
package com.gallera.stream

import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.media3.common.Player

class LevelBarTapHandler(
    private val brightness: Boolean,
    private val context: Context,
    private val audioManager: AudioManager,
    private val player: Player,
    private val use: MutableState<Boolean>,
    private val trackH: MutableFloatState,
    private val volume: MutableFloatState,
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        // Only y is forwarded; the x offset of the tap plays no part in the level.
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
