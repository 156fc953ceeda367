/*
 * Draws a chevron through PlayerIcon in the given color, rotated 180° when d is negative, so a d
 * of -1 points it left; the defaults mask 8 leaves size at PlayerIcon's default.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color

/** Content of the zap bubble: a chevron that points back when [d] is negative. */
class ZapBubbleLambda2(private val d: Int) : Function3<Color, Composer, Int, Unit> {
    override fun invoke(color: Color, composer: Composer, changed: Int) {
        var flags = changed
        // The color's change state is checked only when the incoming flags leave it uncertain.
        if (flags and 6 == 0) {
            flags = flags or if (composer.changed(color.value.toLong())) 4 else 2
        }
        if (composer.shouldExecute(flags and 0x13 != 18, flags and 1)) {
            val angle = if (d < 0) 180.0f else 0.0f
            PlayerIcon(PIcon.Chevron, color, Modifier.rotate(angle), 0.0f, composer, (flags shl 3 and 0x70) or 6, 8)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
