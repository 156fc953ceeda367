/*
 * Calls PillButton again with the captured modifier, icon, text and action and the active and
 * enabled flags.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/** Recomposes PillButton with the arguments captured at its call site. */
class `ComponentsKt$$ExternalSyntheticLambda8`(
    @JvmField val changed: Int,
    defaults: Int,
    @JvmField val modifier: Modifier,
    @JvmField val icon: AIcon,
    @JvmField val text: String,
    @JvmField val action: () -> Unit,
    @JvmField val active: Boolean,
    @JvmField val enabled: Boolean,
) : (Any?, Any?) -> Any? {
    /**
     * Narrowed to Byte, so only default masks within -128..127 come back unchanged through
     * toInt().
     */
    @JvmField val defaults: Byte = defaults.toByte()

    override fun invoke(composer: Any?, flags: Any?): Any? {
        // PillButton takes its masks and composer ahead of its other arguments, and bit 0 is set
        // on the change mask first.
        ComponentsKt.PillButton(
            Updater.updateChangedFlags(changed or 1), defaults.toInt(), composer as GapComposer,
            modifier, icon, text, action, active, enabled
        )
        return Unit
    }
}
