/*
 * Wraps one seek press as a no-argument callback. offsetMs, the player and every seek-tracking
 * state are handed unchanged to stepSeek.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class SeekStepAction(
    val offsetMs: Long,
    val player: ExoPlayer,
    val isSeeking: MutableState<Boolean>,
    val seekStartMs: MutableLongState,
    val seekTargetMs: MutableLongState,
    val seekBaseMs: MutableLongState,
    val seekLastMs: MutableLongState,
    val seekVisible: MutableState<Boolean>,
    val seekLabel: MutableState<String?>,
    val seekPending: MutableState<Boolean>,
    val seekStepCount: MutableIntState,
    val classId: Byte,
) : () -> Unit {
    override fun invoke() {
        // classId 0 steps backwards, any other value steps forwards
        when (classId.toInt()) {
            // Both branches are the same except for the final direction argument, -1 or 1, so that
            // argument alone tells stepSeek which way to step.
            0 -> stepSeek(offsetMs, player, isSeeking, seekStartMs, seekTargetMs, seekBaseMs, seekLastMs, seekVisible, seekLabel, seekPending, seekStepCount, -1)
            else -> stepSeek(offsetMs, player, isSeeking, seekStartMs, seekTargetMs, seekBaseMs, seekLastMs, seekVisible, seekLabel, seekPending, seekStepCount, 1)
        }
    }
}
