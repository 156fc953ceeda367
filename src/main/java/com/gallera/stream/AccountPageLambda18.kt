/*
 * Composable body that shows PlaylistEditDialog for the stored index and result callback; classId
 * 0 and every other value draw the same dialog, with changed flags always built from 1.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class AccountPageLambda18(private val index: Int, private val callback: Function1<Any?, kotlin.Unit>, changed: Int, private val classId: Byte)  : Function2<GapComposer?, Int?, kotlin.Unit?> {
     override fun invoke(p1: GapComposer?, p2: Int?): kotlin.Unit? {
        val composer = p1 as GapComposer
        when (classId.toInt()) {
        0 -> {
        PlaylistEditDialog(index, callback, composer, Updater.updateChangedFlags(1))
                }
        else -> {
        PlaylistEditDialog(index, callback, composer, Updater.updateChangedFlags(1))
        }
        }
        return kotlin.Unit
    }
}
