/*
 * Captures the five mini seek dock callbacks so that Compose can call MiniSeekDock again with them
 * whenever it restarts this group.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recomposes [MiniSeekDock] with the captured callbacks. */
class PlayerScreenLambda107(
    val onPrevious: () -> Unit,
    val onNext: () -> Unit,
    val onSeekBack: () -> Unit,
    val onSeekForward: () -> Unit,
    val onPlayPause: () -> Unit,
    changed: Int,
    val kind: Byte,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Passes the composer straight on, with changed flags produced by updateChangedFlags.
        MiniSeekDock(onPrevious, onNext, onSeekBack, onSeekForward, onPlayPause, composer, updateChangedFlags(224695))
    }
}
