package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

/** Restarts [OsdProgress] with the arguments it was first called with. */
class PlayerLiveSyntheticLambda3(private val progress: Float, changed: Int, private val color: Color) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The stored changed value and force are not used. The changed flags are always recomputed
        // from 1.
        OsdProgress(progress, color, composer, updateChangedFlags(1))
    }
}
