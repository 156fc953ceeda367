/*
 * Bundles three captured values and a flag into a composer callback that calls PreviewInfo,
 * Mem.LangTile, Mem.PTechOverlay or SettingsCard, depending on classId. Each branch casts first,
 * second and third to the types its call needs. The second argument of invoke is ignored, and
 * every branch returns Unit.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer

class HomePartsKtExternalSyntheticLambda10(
    private val first: Any?,
    private val second: Any?,
    private val flag: Boolean,
    private val third: Any?,
    unused: Int,
    private val classId: Byte
) : Function2<Any?, Any?, Any?> {

    /**
     * Stores onClick as second and modifier as third, and fixes classId at 3 so that invoke takes
     * the SettingsCard branch, which reads them back from those slots.
     */
    constructor(cat: Cat, flag: Boolean, modifier: Modifier, onClick: () -> Unit, unused: Int) :
        this(cat, onClick, flag, modifier, unused, 3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        when (classId.toInt()) {
            0 -> {
                val item = first as Item
                val meta = second as Meta
                val modifier = third as Modifier
                PreviewInfo(item, meta, flag, modifier, composer, Updater.updateChangedFlags(1))
            }
            1 -> {
                val label = first as String
                val subtitle = second as String?
                val onClick = third as () -> Unit
                Mem.LangTile(label, subtitle, flag, onClick, composer, Updater.updateChangedFlags(1))
            }
            2 -> {
                val player = first as ExoPlayer
                val stats = second as PlayerStats
                val text = third as String?
                Mem.PTechOverlay(player, stats, flag, text, composer, Updater.updateChangedFlags(519))
            }
            else -> {
                val cat = first as Cat
                val modifier = third as Modifier
                val onClick = second as () -> Unit
                SettingsCard(cat, flag, modifier, onClick, composer, Updater.updateChangedFlags(1))
            }
        }
        return Unit
    }
}
