/*
 * Re-invokes PlayPill with the captured arguments when called with a composer as its first
 * argument, as a Compose restart block.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class DetailScreenPillLambda(
    private val label: String,
    private val size: Float,
    private val icon: AIcon?,
    private val modifier: Modifier?,
    private val onClick: () -> Unit,
    private val onLongClick: (() -> Unit)?,
    changed: Int
) : (Any?, Any?) -> Unit {
    private val changedFlags: Int = changed

    override fun invoke(o: Any?, o1: Any?) {
        val composer = o as GapComposer
        // Bit 1 is forced on in the changed flags, then Updater.updateChangedFlags adjusts them
        // before PlayPill receives them.
        PlayPill(
            this.label,
            this.size,
            this.icon,
            this.modifier,
            this.onClick,
            this.onLongClick,
            composer,
            Updater.updateChangedFlags(this.changedFlags.toInt() or 1)
        )
    }

}
