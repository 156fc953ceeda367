/*
 * Holds every argument of one PosterCard call and, when invoked with a composer, makes that call
 * again with the same values. The captured change masks pass through Updater.updateChangedFlags
 * first. The first option is kept as a Boolean but handed back as 1 or 0.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Recomposes PosterCard with the arguments captured at its call site. */
class `ComponentsKt$$ExternalSyntheticLambda16`(
    @JvmField val item: Item,
    @JvmField val action: () -> Unit,
    @JvmField val modifier: Modifier,
    @JvmField val size: Dp?,
    @JvmField val secondaryAction: () -> Unit,
    firstOption: Int,
    @JvmField val secondOption: Boolean,
    @JvmField val thirdOption: Boolean,
    @JvmField val fourthOption: Boolean,
    @JvmField val fifthOption: Boolean,
    @JvmField val sixthOption: Boolean,
    @JvmField val label: String,
    @JvmField val changed: Int,
    changed1: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Any nonzero Int becomes true, so a captured 5 and a captured 1 both reach PosterCard as 1.
     */
    @JvmField val firstOption: Boolean = firstOption != 0
    /**
     * Narrowed to Short, so only masks within -32768..32767 come back unchanged through toInt();
     * defaults below is narrowed the same way.
     */
    @JvmField val changed1: Short = changed1.toShort()
    @JvmField val defaults: Short = defaults.toShort()

    override fun invoke(composer: Any?, flags: Any?): Any? {
        // Bit 0 is set before the update, e.g. a captured 6 becomes 7; the flags argument of
        // invoke is not used.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        val updateChangedFlags1 = Updater.updateChangedFlags(changed1.toInt())
        ComponentsKt.PosterCard_n9AZzw0(
            item, action, modifier, size, secondaryAction, if (firstOption) 1 else 0,
            secondOption, thirdOption, fourthOption, fifthOption, sixthOption, label,
            composer as GapComposer, updateChangedFlags, updateChangedFlags1, defaults.toInt()
        )
        return Unit
    }
}
