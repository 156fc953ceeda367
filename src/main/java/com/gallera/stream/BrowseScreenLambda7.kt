/*
 * Keeps nine BrowseScreen arguments as fields and passes them back unchanged, in the same order,
 * each time it is invoked with a composer.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

// Restarts BrowseScreen with the captured arguments; the changed flags are recomputed on each call.
class BrowseScreenLambda7(
    val state: BrowseState,
    val gridState: LazyGridState,
    val selectedIndex: Int,
    val onItemSelected: Function1<*, *>,
    val onBack: Function0<*>,
    val onItemFocused: Function1<*, *>,
    val items: List<*>,
    val itemContent: Function4<*, *, *, *, *>,
    val onIndexChange: Function1<*, *>,
    changedFlags: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * changedArg is not read; the flags passed on come only from Updater.updateChangedFlags
     * applied to a fixed constant.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as GapComposer
        val updatedFlags = Updater.updateChangedFlags(100687873)
        BrowseScreenKt.BrowseScreen(
            state, gridState, selectedIndex, onItemSelected, onBack, onItemFocused, items, itemContent,
            onIndexChange, composer, updatedFlags
        )
        return Unit
    }
}
