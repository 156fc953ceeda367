/*
 * Captures three scrub callbacks and a modifier so that Compose can call ScrubCard again with them
 * whenever it restarts this group.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** Recomposes [ScrubCard] with the captured callbacks and modifier. */
class PlayerScreenLambda100(
    val onScrubStart: () -> Unit,
    val onScrubChange: () -> Unit,
    val onScrubEnd: () -> Unit,
    val modifier: Modifier,
    changed: Int,
    val kind: Byte,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Passes the composer straight on, with changed flags produced by updateChangedFlags.
        ScrubCard(onScrubStart, onScrubChange, onScrubEnd, modifier, composer, updateChangedFlags(439))
    }
}
