/*
 * Composable body that draws an AccountCard, forwarding the two ints, the modifier and the four
 * callbacks stored at construction without change.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class AccountPageLambda13(private val first: Int, private val second: Int, private val modifier: Modifier, private val onA: () -> Unit, private val onB: () -> Unit, private val onC: () -> Unit, private val onD: () -> Unit, changed: Int, private val classId: Byte)  : Function2<GapComposer?, Int?, kotlin.Unit?> {
     override fun invoke(p1: GapComposer?, p2: Int?): kotlin.Unit? {
        // Both branches take the same path, so the output never depends on classId; the changed
        // flags are always rebuilt from 1, and the constructor's changed value is not used.
        when (classId.toInt()) {
        0 -> {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(1)

        AccountCard(first, second, modifier, onA, onB, onC, onD, composer, updateChangedFlags)
                }
        else -> {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(1)

        AccountCard(first, second, modifier, onA, onB, onC, onD, composer, updateChangedFlags)
        }
        }
        return kotlin.Unit
    }
}
