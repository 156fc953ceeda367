/*
 * Calls TvRowTitle with the stored arguments when invoked with a Composer, then returns Unit.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class VodTiviKtLambda63(
    val value0: String,
    val value1: Boolean,
    val value2: Boolean,
    val value3: Int,
    val value4: Int,
    val value5: Modifier,
    value6: Int,
    value7: Int
) : Function2<Any, Any, Any> {
    /**
     * Both values are narrowed on storage, so any value outside the Short or Byte range loses its
     * high bits.
     */
    val value6: Short = value6.toShort()
    val value7: Byte = value7.toByte()

    override fun invoke(p1: Any, p2: Any): Any {
        // The stored flags are ORed with 1 and passed through updateChangedFlags before the call.
        TvRowTitle(
            value0,
            value1,
            value2,
            value3,
            value4,
            value5,
            p1 as Composer,
            updateChangedFlags(
                value6.toInt() or 1
            ),
            value7.toInt()
        )
        return Unit
    }
}
