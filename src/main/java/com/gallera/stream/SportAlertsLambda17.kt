/*
 * Wraps one of three screen composables as a two-argument composable lambda chosen by kind: 0
 * draws ScoreOverlayDialog, 1 and 2 both draw AddPlaylistScreen, and any other value draws
 * CategoriesManagerScreen. p1 must be the composer, and function is passed unchanged to the chosen
 * screen.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function2

class SportAlertsLambda17(val function: () -> Unit, i: Int, val kind: Byte) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as GapComposer
        when (kind) {
            0.toByte() -> {
                ScoreOverlayDialog(function, composer, updateChangedFlags(7))
            }
            1.toByte() -> {
                AccountCardKt.AddPlaylistScreen(function, composer, updateChangedFlags(7))
            }
            2.toByte() -> {
                AccountCardKt.AddPlaylistScreen(function, composer, updateChangedFlags(7))
            }
            else -> {
                AccountCardKt.CategoriesManagerScreen(function, composer, updateChangedFlags(7))
            }
        }
        return Unit
    }
}
