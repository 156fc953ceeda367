/*
 * Re-runs TvCatRow with the arguments it was built with and the composer passed in. It passes
 * updateChangedFlags(1) and does not keep the changed constructor argument.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class VodTiviTvCatRowLambda(
    val cat: VCat,
    val expanded: Boolean,
    val size: Float,
    val recentVisible: Boolean,
    val mark: Modifier,
    val onToggle: () -> Unit,
    val onHide: () -> Unit,
    val onRestoreRecent: () -> Unit,
    val onRestorePosition: () -> Unit,
    changed: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // p2 is not read.
        TvCatRow(cat, expanded, size, recentVisible, mark, onToggle, onHide, onRestoreRecent, onRestorePosition,
            composer, updateChangedFlags(1))
        return Unit
    }
}
