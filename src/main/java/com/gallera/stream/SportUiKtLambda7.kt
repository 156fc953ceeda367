/*
 * Holds four generic slots and one function for one of three composables and reruns it when
 * Compose restarts the scope. invoke casts the slots to what the tagged target expects. It then
 * passes the mask with bit 0 set, plus the defaults widened back to Int.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/** Recomposition callback; [classId] picks which composable is restarted. */
class SportUiKtLambda7(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val function: Function<*>,
    private val changed: Int,
    defaultsInvalidation: Int,
    private val classId: Byte,
) : Function2<GapComposer, Int, Unit> {
    /**
     * Only the low 8 bits are kept: 255 returns as -1, which sets every bit once widened back to
     * Int.
     */
    private val defaults: Byte = defaultsInvalidation.toByte()

     override fun invoke(
        composer: GapComposer,
        value: Int,
    ) {
        // Tag 0 is SportFilter, tag 1 is SmallPill, and any other value goes to Mem.ChannelMenu,
        // whose last three slots are all plain callbacks.
        when(classId.toInt()) {
            0 -> SportFilter(first as String, second as Map<String?, String>, third as FocusRequester, fourth as FocusRequester, function as Function1<String?, Unit>, composer, Updater.updateChangedFlags(changed or 1), defaults.toInt())
            1 -> SmallPill(first as String, second as Modifier, third as AIcon?, fourth as AIcon?, function as Function0<Unit>, composer, Updater.updateChangedFlags(changed or 1), defaults.toInt())
            else -> Mem.ChannelMenu(first as Item, second as ChList, third as Function0<Unit>, fourth as Function0<Unit>, function as Function0<Unit>, composer, Updater.updateChangedFlags(changed or 1), defaults.toInt())
        }
    }
}
