/*
 * Produces an action or a value from the captured Int `f$0`, choosing by `$r8$classId`.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState

class VodTiviKtExternalSyntheticLambda60(
    @JvmField val `f$0`: Int,
    @JvmField val `$r8$classId`: Byte
) : Function0<Any> {

    override fun invoke(): Any {
        val i = `f$0`
        return when (`$r8$classId`.toInt()) {
            0 -> {
                // 1 picks the film prompt, and every other value picks the series prompt.
                RemoteUi.open(if (i == 1) "Rechercher un film" else "Rechercher une s\u00e9rie", false, true)
                Unit
            }
            // Creates a list state that starts at item `f$0` with zero scroll offset.
            1 -> LazyListState(i, 0)
            2 -> {
                Mem.tab = i
                // Only tabs 0..10 take focus; others clear it.
                ContentFocus.tab = if (i < 0 || i >= 11) -1 else i
                Unit
            }
            else -> {
                Mem.tab = i
                // Unlike branch 2, there is no range check, so negative values or values from 11
                // upward reach ContentFocus.tab unchanged.
                ContentFocus.tab = i
                Unit
            }
        }
    }
}
