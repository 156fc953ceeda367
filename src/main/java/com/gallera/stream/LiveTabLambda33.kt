/*
 * Redraws a category row by calling Mem.CatRow again with the same captured arguments and the
 * composer passed as the first argument. The second argument is ignored and Unit is returned.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class LiveTabLambda33(
    val title: String,
    val drawable: Int,
    val phase: Boolean,
    val modifier: Modifier,
    val onClick: Function0<Unit>,
    val onLongClick: Function0<Unit>,
    val onFocus: Function0<Unit>,
    val icon: AIcon?,
    val collapsed: Boolean,
    val selected: Boolean,
    val onAction: Function0<Unit>,
    val changed: Int,
    defaultFlags: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Stored as Short, so only the low 16 bits are kept; toInt sign-extends, so 0x8000 becomes
     * -32768.
     */
    val defaultFlags: Short = defaultFlags.toShort()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // The lowest bit of changed is always set before the flags are recomputed.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        Mem.CatRow(
            title, drawable, phase, modifier, onClick, onLongClick, onFocus, icon, collapsed, selected, onAction,
            composer, updateChangedFlags, defaultFlags.toInt()
        )
        return Unit
    }
}
