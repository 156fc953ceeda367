package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/** Draws the play glyph, or the pause glyph while [playing] is true. */
class PlayPauseIcon(
    private val playing: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(c: Color) {
        val pl = PIcon.Play; val pa = PIcon.Pause
        // Reading playing.value here makes the glyph recompose whenever it changes.
        PlayerIcon(if (playing.value) pa else pl, c)
    }
}
