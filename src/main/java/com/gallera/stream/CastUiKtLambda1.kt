/*
 * Holds the arguments for one LightingUi3.CastRow call and makes that call again each time it is
 * invoked with a GapComposer, so the row can be re-run with the same cast names, list state,
 * selection, focus requester and pick callback.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

// Restart lambda for CastRow; classId picks the variant.
class CastUiKtLambda1(
    castNames: List<String>,
    tabState: LazyListState,
    selectedIndex: Int?,
    tabRequester: FocusRequester,
    onPick: Function1<String, Unit>,
    changed: Int,
    classId: Byte
) : Function2<Any?, Any?, Any?> {
    val classId: Byte = classId
    val castNames: List<String> = castNames
    val tabState: LazyListState = tabState
    val selectedIndex: Int? = selectedIndex
    val tabRequester: FocusRequester = tabRequester
    val onPick: Function1<String, Unit> = onPick

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Branch 0 and every other classId make the identical CastRow call, so classId does not
        // change behaviour here. p1 must be a GapComposer and p2 an Int, or the casts throw
        // ClassCastException.
        when (classId.toInt()) {
            0 -> {
                val composer = p1 as GapComposer
                p2 as Int
                val updateChangedFlags = Updater.updateChangedFlags(3073)
                LightingUi3.CastRow(castNames, tabState, selectedIndex, tabRequester, onPick, composer, updateChangedFlags)
                return Unit
            }
            else -> {
                val composer = p1 as GapComposer
                p2 as Int
                val updateChangedFlags = Updater.updateChangedFlags(3073)
                LightingUi3.CastRow(castNames, tabState, selectedIndex, tabRequester, onPick, composer, updateChangedFlags)
                return Unit
            }
        }
    }
}
