package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * When the Composer invokes it, it reruns LevelIcon_iJQMabo with the captured arguments. The
 * changed parameter is never stored.
 */
class LevelIconContent(
    private val filled: Boolean,
    private val color: Long,
    private val modifier: Modifier,
    changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        it: Composer,
        i: Int,
    ) {
        // The change flags are fixed; neither the captured nor the passed value is used.
        LevelIcon_iJQMabo(
            filled,
            color,
            modifier,
            it,
            updateChangedFlags(391),
        )
    }
}
