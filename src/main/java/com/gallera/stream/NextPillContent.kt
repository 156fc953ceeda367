/*
 * Wraps a NextPill call as a composable lambda that passes along the four values captured at
 * construction.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class NextPillContent(
    private val onWatchNext: () -> Unit,
    private val showPill: Boolean,
    private val compact: Boolean,
    private val onDismiss: () -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The incoming changedFlags value is not used; NextPill gets flags derived from a fixed
        // value.
        val changed = updateChangedFlags(7)
        NextPill(onWatchNext, showPill, compact, onDismiss, composer, changed)
    }
}
