/*
 * Holds a fixed set of GuideDayCell arguments, two colour values, a selected flag, a modifier and
 * click and long-click handlers, so the cell can be passed wherever a no-argument composable is
 * expected.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Re-runs GuideDayCell with the arguments it was first called with.
class PlayerGuideLambda18(
    private val containerColor: Long,
    private val contentColor: Long,
    private val selected: Boolean,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        com.gallera.stream.GuideDayCell(
            containerColor,
            contentColor,
            selected,
            modifier,
            onClick,
            onLongClick
        )
    }
}
