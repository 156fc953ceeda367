/*
 * Re-invokes either SportHubKt.SportHub or QrUiKt.SportTab with the stored list and function,
 * passing a fixed flags value from Updater.updateChangedFlags. Value 0 selects the hub, and every
 * other value selects the tab.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recompose entry points for the sport hub and sport tab; [switching_field] selects the composable. */
class `SportHubKt$$ExternalSyntheticLambda52`(
    list: List<*>,
    function: Function2<*, *, *>,
    @Suppress("UNUSED_PARAMETER") i: Int,
    b: Byte
) : Function2<Any?, Any?, Unit> {
    @JvmField
    val switching_field: Byte = b

    @JvmField
    val list: List<*> = list

    @JvmField
    val function: Function2<*, *, *> = function

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as GapComposer
        when (switching_field.toInt()) {
            0 -> SportHubKt.SportHub(list, function, composer, Updater.updateChangedFlags(1))
            else -> QrUiKt.SportTab(list, function, composer, Updater.updateChangedFlags(1))
        }
    }
}
