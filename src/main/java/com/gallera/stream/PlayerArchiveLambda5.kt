/*
 * Calls ArchiveUi.ArchiveColumn_3IgeMak again with the captured title, color, modifier and
 * content, and ignores p2.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

class PlayerArchiveLambda5(
    val title: String,
    val color: Long,
    val modifier: Modifier,
    val content: ComposableLambdaImpl,
    changed: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Only the low 16 bits of the flags are kept. invoke widens them back, sets the lowest bit and
     * passes them through updateChangedFlags.
     */
    val changed: Short = changed.toShort()
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(changed.toInt() or 1)
        com.gallera.stream.ArchiveUi.ArchiveColumn_3IgeMak(
            title,
            color,
            modifier,
            content,
            composer,
            updateChangedFlags
        )
        return Unit
    }
}
