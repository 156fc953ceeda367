/*
 * Observes the player screen's lifecycle. Start and stop show or hide the controls, pause halts
 * playback and stores progress, and resume restarts playback. The wasPlaying flag links pause to
 * resume: pause records whether the player was set to play, and resume consumes that flag.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref

/** Pauses playback and saves progress when the screen leaves, and resumes it when it returns. */
class PlayerScreenLambda105(
    val wasPlaying: Ref.BooleanRef,
    val player: ExoPlayer,
    val controlsVisible: MutableState<Boolean>,
    val item: Item,
    val context: Context,
    val episodes: List<*>,
    val playReq: MutableState<PlayReq>,
    val resumeFrom: MutableIntState,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> controlsVisible.value = true
            Lifecycle.Event.ON_STOP -> controlsVisible.value = false
            Lifecycle.Event.ON_PAUSE -> {
                // This must be read before playWhenReady is cleared on the next line, or it would
                // always record false.
                wasPlaying.element = player.playWhenReady
                player.playWhenReady = false
                saveProgress(player, item, context, episodes, playReq)
            }
            Lifecycle.Event.ON_RESUME -> {
                // Retry a failed stream only if it was playing before the pause.
                if (player.playerError != null && wasPlaying.element) {
                    resumeFrom.intValue = 0
                    player.prepare()
                }
                if (wasPlaying.element) {
                    // Cleared so that a later resume with no pause in between does not start
                    // playback again.
                    wasPlaying.element = false
                    if (playReq.value.live) {
                        // A live stream jumps to its default position instead of continuing from
                        // where it paused.
                        player.seekToDefaultPosition()
                    }
                    player.playWhenReady = true
                }
                ScreenAwake.apply()
            }
            else -> {}
        }
    }
}
