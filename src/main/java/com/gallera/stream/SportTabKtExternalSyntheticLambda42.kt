/*
 * Keeps the arguments of AdaptivePoster, SportRow or GuideEditMenu and calls that composable again
 * with the given composer; the id decides which call runs.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

// Restart lambda: re-runs one of the captured composable calls, chosen by id, with updated changed flags.
class SportTabKtExternalSyntheticLambda42 private constructor(val id: Byte, val f0: Any?, val f1: Any?, val f2: Any?, val f3: Short) : (Any?, Any?) -> Unit {
    constructor(poster: Any?, title: String, modifier: Modifier, changed: Int) : this(1, poster, title, modifier, changed.toShort())
    /**
     * classId becomes the id, so 0 runs SportRow and any value other than 0 or 1 runs
     * GuideEditMenu; items go in f0, title in f1.
     */
    constructor(title: String, items: List<*>, action: Function<*>, changed: Int, classId: Byte) : this(classId, items, title, action, changed.toShort())
    override fun invoke(composer: Any?, changed: Any?) = when (id.toInt()) {
        // Each branch sets bit 0 on the stored flags before Updater.updateChangedFlags; f3 is a
        // Short, so only the low 16 bits of changed survive.
        1 -> AdaptivePoster(f0, f1 as String, f2 as Modifier, composer as GapComposer, Updater.updateChangedFlags(f3.toInt() or 1))
        0 -> SportRow(f1 as String, f0 as List<*>, f2 as (Any?) -> Unit, composer as GapComposer, Updater.updateChangedFlags(f3.toInt() or 1))
        else -> GuideEditMenu(f1 as String, f0 as List<*>, f2 as () -> Unit, composer as GapComposer, Updater.updateChangedFlags(f3.toInt() or 1))
    }
}
