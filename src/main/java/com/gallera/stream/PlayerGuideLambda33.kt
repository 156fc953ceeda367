/*
 * Redraws a single channel row by calling PlayerGuideKt.GuideChanRow_0vH8DBg with the captured
 * item, its index, selection flag, row key, modifier, width and click handlers.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class PlayerGuideLambda33(
    val item: Item,
    val index: Int,
    val isSelected: Boolean,
    val rowKey: Long,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val itemWidth: Float,
    val onLongClick: () -> Unit,
    changed: Int,
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // The changed argument is dropped and flags always come from 1; the constructor's changed
        // value is never stored.
        PlayerGuideKt.GuideChanRow_0vH8DBg(
            item,
            index,
            isSelected,
            rowKey,
            modifier,
            onClick,
            itemWidth,
            onLongClick,
            composer,
            Updater.updateChangedFlags(1),
        )
    }
}
