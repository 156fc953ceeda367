/*
 * Composable body that draws one AccountRow from two strings, a flag and a long, passing on the
 * changed and defaults values captured at construction.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class AccountPageLambda32(
    private val text1: String,
    private val text2: String,
    private val boolean: Boolean,
    private val number: Long,
    changed: Int,
    defaults: Int
) : Function2<GapComposer?, Int?, kotlin.Unit?> {
    /**
     * The changed value is ORed with 1 on every call, so a changed value of 0 gives flags built
     * from 1 and a value of 6 gives flags built from 7.
     */
    private val shortArg = changed.toShort()
    private val byteArg = defaults.toByte()

    override fun invoke(p1: GapComposer?, p2: Int?): kotlin.Unit? {
        val composer = checkNotNull(p1)
        val updateChangedFlags = Updater.updateChangedFlags(1 or shortArg.toInt())

        AccountRow_ww6aTOc(
            text1, text2, boolean, number,
            composer, updateChangedFlags, byteArg
        )
        return kotlin.Unit
    }

}
