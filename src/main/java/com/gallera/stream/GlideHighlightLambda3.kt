/*
 * Captures arguments for `GlideHighlight` and replays them when invoked with a composer and an
 * int. The second argument is cast to check its type but is otherwise unused. The stored
 * `$playheadColor` is turned into changed flags before the call.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Suppress("ktlint")
class GlideHighlightLambda3(
    private val `$active`: LazyListState,
    private val `$index`: Int,
    private val `$pinned`: Boolean,
    private val `$showToggle`: RoundedCornerShape,
    private val `$rowHeight`: Modifier,
    private val `$dim`: Float,
    private val `$enlargeScale`: Long,
    private val `$baseColor`: Color,
    private val `$playheadColor`: Int,
    `$placement`: Int,
) : Function2<Any?, Any?, Unit> {

    /**
     * It is stored narrowed to `Short` and widened back to `Int` when passed on.
     */
    private val `$placement`: Short = `$placement`.toShort()

    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as GapComposer
        p2 as Int

        // Setting the lowest bit first, `updateChangedFlags` derives the flags passed as
        // `changed`.
        val changed = Updater.updateChangedFlags(`$playheadColor` or 0x1)
        GlideHighlight(
            `$active`,
            `$index`,
            `$pinned`,
            `$showToggle`,
            `$rowHeight`,
            `$dim`,
            `$enlargeScale`,
            `$baseColor`,
            composer,
            changed,
            `$placement`.toInt(),
        )
    }
}
