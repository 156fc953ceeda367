/*
 * Calls MediaBadges again with the captured item, extra value and enabled flag, and forwards the
 * captured default mask.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recomposes MediaBadges with the arguments captured at its call site. */
class `ComponentsKt$$ExternalSyntheticLambda21`(
    @JvmField val item: Item,
    @JvmField val extra: Int,
    @JvmField val enabled: Boolean,
    @JvmField val changed: Int,
    defaults: Int,
    @JvmField val variant: Byte,
) : (Any?, Any?) -> Any? {
    /**
     * Narrowed to Byte, so only default masks within -128..127 come back unchanged through
     * toInt().
     */
    @JvmField val defaults: Byte = defaults.toByte()

    override fun invoke(composer: Any?, flags: Any?): Any? {
        when (variant.toInt()) {
            0 -> {
                // Bit 0 is set on the captured mask before the update, e.g. 4 becomes 5; the flags
                // argument of invoke is not used.
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                ComponentsKt.MediaBadges(item, extra, enabled, composer as GapComposer, updateChangedFlags, defaults.toInt())
            }
            else -> {
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                ComponentsKt.MediaBadges(item, extra, enabled, composer as GapComposer, updateChangedFlags, defaults.toInt())
            }
        }
        return Unit
    }
}
