/*
 * Calls Badge again with the captured text, colors, icon and accent, and passes the colors on as
 * raw Long values.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recomposes Badge with the arguments captured at its call site. */
class `ComponentsKt$$ExternalSyntheticLambda23`(
    @JvmField val text: String,
    @JvmField val background: Long,
    @JvmField val foreground: Long,
    @JvmField val icon: AIcon,
    @JvmField val accent: Long,
    @JvmField val changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Narrowed to Byte, so only default masks within -128..127 come back unchanged through
     * toInt().
     */
    @JvmField val defaults: Byte = defaults.toByte()

    override fun invoke(composer: Any?, flags: Any?): Any? {
        // ORs in bit 0, so a captured mask of 0 is passed on as 1.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        ComponentsKt.Badge_kfAPbGk(
            text, background, foreground, icon, accent, composer as GapComposer, updateChangedFlags, defaults.toInt()
        )
        return Unit
    }
}
