/*
 * Attaches a tap detector to a level bar. A single tap is routed to a handler that applies the
 * level at the tap's position.
 */
package com.gallera.stream

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.common.Player

class LevelBarTapGesture(
    private val brightness: Boolean,
    private val context: Context,
    private val audioManager: AudioManager,
    private val player: Player,
    private val use: MutableState<Boolean>,
    private val trackH: MutableFloatState,
    private val volume: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only `onTap` is given, so taps are reported without waiting to rule out a double tap.
        // Nothing here sets the `active` state used by the drag path.
        detectTapGestures(
            onTap = LevelBarTapHandler(brightness, context, audioManager, player, use, trackH, volume),
        )
    }
}
