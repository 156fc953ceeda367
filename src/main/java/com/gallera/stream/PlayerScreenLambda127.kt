package com.gallera.stream

import androidx.media3.exoplayer.ExoPlayer

/** Jumps to the default position and prepares the player again. */
class PlayerScreenLambda127(
    val player: ExoPlayer,
    val kind: Byte,
) : Runnable {

    override fun run() {
        // Seek first so that prepare reloads at the default position, not the old one.
        player.seekToDefaultPosition()
        player.prepare()
    }
}
