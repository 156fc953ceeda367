/*
 * Stores a selector byte and four captured values; when invoked, it casts two of them to the types
 * the chosen composable needs and calls it with the given composer. Selector 0 calls TouchArrow
 * with a Modifier and a no-argument function. Every other selector calls TextFieldSelectionHandle
 * with a text direction and a selection manager. The boolean is passed to both.
 */
package com.gallera.stream

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.media3.ui.HtmlUtils

/**
 * Recomposition callback: id 0 recomposes the touch arrow, any other id the text field selection handle.
 */
class `TouchNavKt$$ExternalSyntheticLambda1`(b: Byte, i: Int, o: Any?, o1: Any?, z: Boolean) : (Composer, Int) -> Unit {
    /**
     * Constructor arguments land in a different order than they are passed. The Int passed second
     * becomes `f$3`, and the Boolean passed last becomes `f$0`.
     */
    @JvmField val `$r8$classId`: Byte = b
    @JvmField val `f$0`: Boolean = z
    @JvmField val `f$1`: Any? = o
    @JvmField val `f$2`: Any? = o1
    @JvmField val `f$3`: Int = i

    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored. Only the flags captured at construction, with the
        // lowest bit or-ed in, reach the called composable.
        val flags = `f$3`
        when (`$r8$classId`.toInt()) {
            0 -> {
                val modifier = `f$1` as Modifier
                val function = `f$2` as Function0<*>
                QrUiKt.TouchArrow(Updater.updateChangedFlags(flags or 1), composer as GapComposer, modifier, function, `f$0`)
            }
            else -> {
                val direction = `f$1` as ResolvedTextDirection
                val manager = `f$2` as TextFieldSelectionManager
                HtmlUtils.TextFieldSelectionHandle(`f$0`, direction, manager, composer as GapComposer,
                    Updater.updateChangedFlags(flags or 1))
            }
        }
    }
}
