package com.gallera.stream

import androidx.media3.exoplayer.ExoPlayer

/**
 * Tâche de relance : revient si demandé à la position par défaut,
 * prépare le lecteur et relance la lecture.
 */
internal fun playbackTask(
  seekToDefault: Boolean,
  player: ExoPlayer
) = Runnable {
  // Seek before prepare so playback restarts from the default position.
  if (seekToDefault) {
    player.seekToDefaultPosition()
  }
  player.prepare()
  player.playWhenReady = true
}
