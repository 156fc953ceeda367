/*
 * Recomposes DetailScreen with the arguments it captured, for use as a restart lambda.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/**
 * Restart lambda that re-invokes [DetailScreen] with the captured arguments.
 */
class DetailScreenLambda8(
    val item: Item,
    val list: List<*>,
    val handler: Function3<*, *, *, *>,
    val firstListener: Function1<*, *>,
    val secondListener: Function1<*, *>,
    val callback: Function0<Unit>,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val secondCallback: Function0<Unit>,
    val thirdFlag: Boolean,
    val changed: Int,
    defaults: Int,
) : Function2<Any?, Any?, Unit> {

    /**
     * Stored as a Short and widened back in invoke, so only the low 16 bits survive; a mask below
     * 65536, such as 5, comes back unchanged.
     */
    val defaults: Short = defaults.toShort()

    override fun invoke(rawComposer: Any?, rawChanged: Any?) {
        val composer = rawComposer as GapComposer
        // Setting bit 0 of the captured changed value forces DetailScreen to recompose instead of
        // skipping; for example, 4 becomes 5.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        DetailScreen(
            item, list, handler, firstListener, secondListener, callback, firstFlag, secondFlag,
            secondCallback, thirdFlag, composer, updateChangedFlags, defaults.toInt(),
        )
    }
}
