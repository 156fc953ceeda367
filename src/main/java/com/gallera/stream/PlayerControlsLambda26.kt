/*
 * Keeps the ten arguments of a Mem.PPanelRow call and repeats that call with a GapComposer. It
 * sets the lowest bit of the stored flags before updateChangedFlags and passes kind last.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.Unit

internal class PlayerControlsLambda26(
    private val title: String,
    private val selected: Boolean,
    private val modifier: Modifier,
    private val subtitle: String,
    private val enabled: Boolean,
    private val checked: Boolean,
    private val icon: AIcon,
    private val visible: Boolean,
    private val tag: String,
    private val onDismiss: () -> Unit,
    private val flags: Int,
    kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * kind is held as a Short, so only its low 16 bits reach PPanelRow; 65537, for example,
     * becomes 1 when widened back.
     */
    private val kind: Short = kind.toShort()

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as GapComposer
        val changedFlags = Updater.updateChangedFlags(flags or 1)

        Mem.PPanelRow(
            title,
            selected,
            modifier,
            subtitle,
            enabled,
            checked,
            icon,
            visible,
            tag,
            onDismiss,
            composer,
            changedFlags,
            kind.toInt()
        )

        val result = Unit
        return result
    }
}
