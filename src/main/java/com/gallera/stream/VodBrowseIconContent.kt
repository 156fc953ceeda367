/*
 * Composable icon bodies for three buttons, chosen by variant. Variant 0 draws a close icon when
 * inRecent is set and a sort icon otherwise, variant 1 a filled or outline heart, and any other
 * value a star that is on or off. Each branch follows the same Compose pattern: it folds whether
 * the tint colour changed into the dirty flags, runs the body when those flags call for it, and
 * otherwise skips to the end of the group.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

class VodBrowseIconContent(private val variant: Byte, private val inRecent: Boolean) : Function3<Color, Composer, Int, Unit> {
    override fun invoke(color: Color, composer: Composer, changed: Int) {
        val value = color.value.toLong()
        when (variant.toInt()) {
            0 -> {
                var dirty = changed
                // Bits 1-2 of changed carry the colour's change state; when the caller left them
                // 0, the composer is asked and 4 (changed) or 2 (same) is added.
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(value)) 4 else 2
                }
                // With changed 0 and an unchanged colour, dirty is 2, and 2 and 0x13 is 2, not 18,
                // so the body still runs; it is skipped only when the masked flags equal 18.
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    if (this.inRecent) {
                        // Separate replace groups with distinct keys keep the close-icon and
                        // sort-icon branches from sharing slot state.
                        composer.startReplaceGroup(-2086027803)
                        // dirty shl 3 and 0x70 moves the colour flags into the callee's second
                        // parameter slot, where the colour is passed; a dirty of 4 becomes 32.
                        ZapyIcon.AppIcon_N8B1yIo(AIcon.Close, value, null, ZapyId.scaleDp(26), composer, dirty shl 3 and 0x70 or 6, 4)
                    } else {
                        composer.startReplaceGroup(-2086026304)
                        FilterIconsKt.FilterIcon_aM_cp0Q(FIcon.Sort, value, ZapyId.scaleDp(26), composer, dirty shl 3 and 0x70 or 6)
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(value)) 4 else 2
                }
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    // The size here is the raw 26.0f rather than ZapyId.scaleDp(26), and 0xc00
                    // sets flags for that fourth argument.
                    ZapyIcon.AppIcon_N8B1yIo(if (this.inRecent) AIcon.HeartFilled else AIcon.Heart, value, null, 26.0f, composer, dirty shl 3 and 0x70 or 0xc00, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(value)) 4 else 2
                }
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    val icon = if (this.inRecent) PIcon.StarOn else PIcon.StarOff
                    var tint = color
                    // A filled star on a white or ink tint is recoloured so it stays visible
                    if (this.inRecent && (tint == Color.White || (General.btnStyle == 1 && tint == PT.Ink))) {
                        tint = if (General.btnStyle == 1) Color(4292448768L) else PT.Gold
                    }
                    // The tint, recoloured or not, is passed with changed 0, so the callee works
                    // out its change state itself.
                    PlayerIconsKt.PlayerIcon_N8B1yIo(icon, tint.value.toLong(), null, 0.0f, composer, 0, 12)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
