/*
 * Restarts HubEmpty with its six stored arguments, the saved changed mask with bit 0 set, and the
 * saved defaults; the Int given to invoke is unused.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

/** Recomposition callback that restarts [HubEmpty]. */
class SportUiKtLambda56(
    private val icon: AIcon,
    private val text: String,
    private val subtitle: String,
    private val detail: String,
    private val modifier: Modifier,
    private val action: Function0<Unit>,
    private val changed: Int, defaults: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * Narrowed to a Byte, so only bits 0–7 of defaults come back; 300 returns as 44.
     */
    private val defaults: Byte = defaults.toByte()

     override fun invoke(
        composer: GapComposer,
        p1: Int,
    ) {
        HubEmpty(icon, text, subtitle, detail, modifier, action, composer, Updater.updateChangedFlags(changed or 1), defaults.toInt())
    }
}
