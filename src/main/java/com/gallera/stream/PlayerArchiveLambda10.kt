/*
 * Calls ArchiveUi.ArchiveRow_PBTpf3Q again with the arguments captured at construction and ignores
 * p2. The saved changed flags get their lowest bit set and pass through updateChangedFlags before
 * being handed on.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

class PlayerArchiveLambda10(
    val weight: Float,
    val highlighted: Boolean,
    val modifier: Modifier,
    val onClick: Function0<*>,
    val onLongClick: Function0<*>,
    val content: ComposableLambdaImpl,
    val changed: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        com.gallera.stream.ArchiveUi.ArchiveRow_PBTpf3Q(
            weight,
            highlighted,
            modifier,
            onClick,
            onLongClick,
            content,
            composer,
            updateChangedFlags
        )
        return Unit
    }
}
