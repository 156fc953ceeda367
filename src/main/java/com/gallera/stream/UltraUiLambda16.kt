/*
 * Calls UChoiceDialog again with the captured arguments and the given composer. It always sets the
 * lowest changed-flag bit before updateChangedFlags.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class UltraUiLambda16(
    private val title: String,
    private val options: List<*>,
    private val selected: Int,
    private val onSelect: Function1<*, *>,
    private val dismiss: Function0<*>,
    private val others: List<*>,
    private val onOther: Function1<*, *>?,
    private val content: Function2<*, *, *>,
    private val changed: Int,
) : (Any?, Any?) -> Unit {

    /**
     * The casts to generic list and function types are unchecked, so mismatched element types fail
     * only inside UChoiceDialog.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // p2 is ignored; the flags come only from the captured changed value.
        val c = p1 as GapComposer
        val flags = updateChangedFlags(changed or 1)
        UChoiceDialog(
            title,
            options as List<String>,
            selected,
            onSelect as Function1<Int, Unit>,
            dismiss as Function0<Unit>,
            others as List<String>,
            onOther as Function1<Int, Unit>?,
            content as Function2<Composer, Int, Unit>,
            c,
            flags,
        )
    }
}
