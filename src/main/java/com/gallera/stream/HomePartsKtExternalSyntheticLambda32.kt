/*
 * Draws one grid poster from a modifier, the composer and a changed mask. It adds focus
 * restoration keyed by item.id plus the captured extra modifier, then calls TvPoster_RfXq3Jk with
 * a remembered click handler.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

class HomePartsKtExternalSyntheticLambda32(
    private val item: Item,
    private val posterWidth: Float,
    private val extraModifier: Modifier,
    private val onClick: (Item) -> Unit
) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val modifier = p1 as Modifier
        val composer = p2 as GapComposer
        var changed = p3 as Int
        // If neither bit 2 nor bit 4 is set, the modifier is checked and recorded as 4 if it
        // changed or 2 if it did not.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(modifier)) 4 else 2)
        }
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            val posterModifier = Mem.restoreFocus(modifier, item.id, composer, changed and 0xe).then(extraModifier)
            val invalid = composer.changed(onClick) or composer.changedInstance(item)
            var remembered = composer.rememberedValue()
            // The click lambda is rebuilt on first composition or when onClick or the item
            // instance changes; otherwise the stored one is reused.
            if (invalid || remembered === Composer.Empty) {
                remembered = { onClick(item) }
                composer.updateRememberedValue(remembered)
            }
            val click = remembered as () -> Unit
            TvPoster_RfXq3Jk(item, posterWidth, posterModifier, null, false, click, composer, 0, 24)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
