/*
 * Composable body that draws one of three screens, all taking the same two callbacks, chosen by
 * classId; the composer is cast from the first argument, so a null composer fails the cast.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class AccountPageLambda12(private val first: () -> Unit, private val second: () -> Unit, changed: Int, private val classId: Byte)  : Function2<GapComposer?, Int?, kotlin.Unit?> {
     override fun invoke(p1: GapComposer?, p2: Int?): kotlin.Unit? {
        val function = second
        val function1 = first
        val composer = p1 as GapComposer
        // classId 0 selects AccountPage, 1 selects SlowHint, and 2 or any other value selects
        // SettingsHub; SlowHint alone gets its changed flags built from 7 rather than from 1.
        when (classId.toInt()) {
        0 -> {
        AccountPage(function1, function, composer, Updater.updateChangedFlags(1))
                }
        1 -> {
        SlowHint(function1, function, composer, Updater.updateChangedFlags(7))
                }
        2 -> {
        SettingsHub(function1, function, composer, Updater.updateChangedFlags(1))
                }
        else -> {
        SettingsHub(function1, function, composer, Updater.updateChangedFlags(1))
        }
        }
        return kotlin.Unit
    }
}
