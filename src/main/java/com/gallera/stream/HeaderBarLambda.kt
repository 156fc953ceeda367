/*
 * Stores the arguments of a HeaderBar call and, when invoked with a composer, calls HeaderBar
 * again with the same arguments, that composer and changed flags built from the constant 1.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class HeaderBarLambda(
    private val ntr: androidx.compose.ui.Modifier,
    private val nowMs: () -> Unit,
    private val burstMs: (Any?) -> Unit,
    private val anchor: () -> Unit,
    private val segmentsBase: Boolean,
    private val segmentsBaseBlend: (Any?) -> Unit,
    private val timeTo: List<*>,
    private val totalCost: Boolean,
    private val profitTarget: Boolean,
    private val perfFlags: Boolean,
    private val delta: Boolean,
    fb: Int,
) : (GapComposer, Int) -> Unit {
    override fun invoke(p1: GapComposer, p2: Int) {
        // The incoming p2 is not read here; the changed argument is always updateChangedFlags(1).
        HeaderBar(
            ntr,
            nowMs,
            burstMs,
            anchor,
            segmentsBase,
            segmentsBaseBlend,
            timeTo,
            totalCost,
            profitTarget,
            perfFlags,
            delta,
            p1,
            Updater.updateChangedFlags(1),
        )
    }
}
