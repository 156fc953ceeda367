/*
 * Re-enters the Afr.SimilarRow composable with arguments captured at construction, using the
 * Composer passed as the first argument; the second argument is ignored. Both classId branches
 * make the same call with the same fixed flag value, which is run through
 * Updater.updateChangedFlags before being passed on.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

class CastUiLambda5(
    val list: List<Any?>,
    val state: LazyListState,
    val s: String,
    val requester: FocusRequester,
    val function: Function1<Any?, Any?>,
    i: Int,
    val classId: Byte
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (classId.toInt()) {
            0 -> {
                val composer = p1 as Composer
                val flags = Updater.updateChangedFlags(24583)
                Afr.SimilarRow(list, state, s, requester, function, composer, flags)
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                val flags = Updater.updateChangedFlags(24583)
                Afr.SimilarRow(list, state, s, requester, function, composer, flags)
                return Unit
            }
        }
    }
}
