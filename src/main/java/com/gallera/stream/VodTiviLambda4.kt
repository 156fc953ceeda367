/*
 * Restartable composable lambda that calls SearchPill again with its stored arguments. ORing 1
 * into the saved changed flags sets the force bit, so the restarted call runs instead of skipping.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class VodTiviLambda4 private constructor(
    val text: String,
    val icon: AIcon,
    val modifier: Modifier,
    val selected: Boolean,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val changedFlags: Short,
    val mask: Byte,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        SearchPill(updateChangedFlags(changedFlags.toInt() or 1), mask.toInt(), composer, modifier, icon, text, onClick, selected, enabled)
    }

    /**
     * changed is narrowed to Short and defaults to Byte, so bits above those widths are dropped.
     */
    constructor(changed: Int, defaults: Int, modifier: Modifier, icon: AIcon, text: String, onClick: () -> Unit, selected: Boolean, enabled: Boolean) : this(text, icon, modifier, selected, enabled, onClick, changed.toShort(), defaults.toByte())
}
