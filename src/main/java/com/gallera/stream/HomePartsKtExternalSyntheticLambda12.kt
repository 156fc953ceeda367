/*
 * Holds every argument for one RowTitle call and replays it with the composer passed as invoke's
 * first argument; the second argument is unused.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

class HomePartsKtExternalSyntheticLambda12(
    private val title: String,
    private val firstRequester: FocusRequester,
    private val secondRequester: FocusRequester,
    private val thirdRequester: FocusRequester,
    private val fourthRequester: FocusRequester,
    private val listState: LazyListState,
    private val action: () -> Unit,
    private val changed: Int,
    defaults: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Only the low eight bits of defaults are kept, and toInt sign-extends them when they are
     * passed on.
     */
    private val defaultMask: Byte = defaults.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // The lowest bit is always set on the captured changed value before it goes through
        // Updater.updateChangedFlags.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        RowTitle(
            title, firstRequester, secondRequester, thirdRequester, fourthRequester, listState, action,
            composer, updateChangedFlags, defaultMask.toInt()
        )
        return Unit
    }
}
