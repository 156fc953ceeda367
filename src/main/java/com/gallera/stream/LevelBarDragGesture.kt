/*
 * Attaches a vertical-drag detector to a level bar, with each drag callback handled by its own
 * handler object. All the handlers share the same state holders. The press handler sets `active`
 * at drag start. The start handler and the per-move handler both forward the touch to the
 * level-setting call. The release and cancel handlers receive only `active`.
 */
package com.gallera.stream

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.common.Player

class LevelBarDragGesture(
    private val active: MutableState<Boolean>,
    private val brightness: Boolean,
    private val context: Context,
    private val audioManager: AudioManager,
    private val player: Player,
    private val use: MutableState<Boolean>,
    private val trackH: MutableFloatState,
    private val volume: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Drag start and every drag move each pass a vertical position through their own handler.
        // Only the start handler also receives `active`, so the move handler never changes it.
        detectVerticalDragGestures(
            onDragStart = LevelBarPressHandler(active, brightness, context, audioManager, player, use, trackH, volume),
            onDragEnd = LevelBarReleaseHandler(active),
            onDragCancel = LevelBarCancelHandler(active),
            onVerticalDrag = LevelBarDragHandler(brightness, context, audioManager, player, use, trackH, volume),
        )
    }
}
