/*
 * Calls one of five item card composables with the captured item, modifier and action. The variant
 * picks the card, and the composer argument must be a GapComposer.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/** Recomposes one of the item cards; [variant] selects which card. */
class `ComponentsKt$$ExternalSyntheticLambda3`(
    @JvmField val item: Item,
    @JvmField val modifier: Modifier,
    @JvmField val action: () -> Unit,
    changed: Int,
    @JvmField val variant: Byte,
) : (Any?, Any?) -> Any? {

    /**
     * Takes action before modifier, swaps them into place and fixes the variant at 0, so a card
     * built this way is always LiveCard.
     */
    constructor(item: Item, action: () -> Unit, modifier: Modifier, changed: Int) :
        this(item, modifier, action, changed, 0)

    override fun invoke(composer: Any?, flags: Any?): Any? {
        val gapComposer = composer as GapComposer
        // Variants 0 to 3 map to LiveCard, PosterTile, ChannelNowCard and LandscapeCard, and any
        // other value, such as 7, gives HistoryCard. Each call gets a mask of 1, not the captured
        // changed value.
        when (variant.toInt()) {
            0 -> ComponentsKt.LiveCard(Updater.updateChangedFlags(1), gapComposer, modifier, item, action)
            1 -> HomePartsKt.PosterTile(Updater.updateChangedFlags(1), gapComposer, modifier, item, action)
            2 -> HomePartsKt.ChannelNowCard(Updater.updateChangedFlags(1), gapComposer, modifier, item, action)
            3 -> HomePartsKt.LandscapeCard(Updater.updateChangedFlags(1), gapComposer, modifier, item, action)
            else -> Mem.HistoryCard(Updater.updateChangedFlags(1), gapComposer, modifier, item, action)
        }
        return Unit
    }
}
