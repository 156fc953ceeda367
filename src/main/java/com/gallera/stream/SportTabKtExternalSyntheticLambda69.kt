/*
 * Keeps the arguments of GameCard or SetButton and calls that composable again with the given
 * composer; the fields hold different values per constructor, so each branch casts them back in
 * its own order.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

// Restart lambda: re-runs one of the captured composable calls, chosen by id, with updated changed flags.
class SportTabKtExternalSyntheticLambda69 private constructor(val id: Byte, val f0: Any?, val f1: Any?, val f2: () -> Unit, val f3: Boolean, val f4: Any?, val f5: Int, val f6: Byte) : (Any?, Any?) -> Unit {
    /**
     * Sets id 1: label goes in f0, modifier in f1, icon in f4; defaults is stored as a Byte, so
     * only its low 8 bits reach SetButton.
     */
    constructor(changed: Int, defaults: Int, modifier: Modifier, icon: AIcon, label: String, onClick: () -> Unit, enabled: Boolean) : this(1, label, modifier, onClick, enabled, icon, changed, defaults.toByte())
    constructor(game: SportData.Game, items: List<*>, onClick: () -> Unit, selected: Boolean, onLongClick: () -> Unit, changed: Int, defaults: Int) : this(0, game, items, onClick, selected, onLongClick, changed, defaults.toByte())
    override fun invoke(composer: Any?, changed: Any?) = when (id.toInt()) {
        // For GameCard, f4 holds onLongClick, and the stored flags get bit 0 set before
        // updateChangedFlags.
        0 -> GameCard(f0 as SportData.Game, f1 as List<*>, f2, f3, f4 as () -> Unit, composer as GapComposer, Updater.updateChangedFlags(f5 or 1), f6.toInt())
        else -> SetButton(Updater.updateChangedFlags(f5 or 1), f6.toInt(), composer as GapComposer, f1 as Modifier, f4 as AIcon, f0 as String, f2, f3)
    }
}
