/*
 * Lays out items as a grid of posters. An outer column node holds one row node per chunk of items,
 * and each row calls FavRemovable for its items with a remembered
 * HomePartsKtExternalSyntheticLambda32 that draws the poster. The column count is worked out from
 * pixel widths, while the spacing and the poster width passed down are in dp. The column and every
 * row set up their node in the same order: measure policy, composition locals, key hash,
 * deactivation check, then modifier. Each replace group is closed with end(false) before its node
 * is closed with end(true).
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.DensityImpl

class HomePartsKtExternalSyntheticLambda30(
    private val itemWidthPx: Float,
    private val density: DensityImpl,
    private val availableWidth: Float,
    private val pxPerDp: Float,
    private val items: ArrayList<Item>,
    private val firstRequester: FocusRequester?,
    private val onClick: (Item) -> Unit
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        // When the low two bits of changed equal 2, nothing is emitted and the group is skipped.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val spacing = ZapyId.scaleDp(7)
            // Dividing by density turns the pixel width into the dp width given to each poster.
            val itemWidth = itemWidthPx / density.density
            val gapPx = pxPerDp * 7.0f
            // As many columns as fit in the available width, at least one
            var columns = ((availableWidth + gapPx) / (itemWidthPx + gapPx)).toInt()
            // chunked rejects a size below 1, so this floor also keeps a width narrower than one
            // poster from failing.
            if (columns < 1) {
                columns = 1
            }
            val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.Start, composer, 0)
            val hashCode = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalScope()
            val modifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.set_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
            Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
            composer.startReplaceGroup(-1825301411)
            // The last row holds whatever is left, so 7 items in 3 columns give rows of 3, 3 and
            // 1; an empty list emits the column with no rows.
            items.chunked(columns).forEachIndexed { rowIndex, rowItems ->
                val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.Top, composer, 0)
                val rowHashCode = composer.compositeKeyHashCode.hashCode()
                val rowLocalMap = composer.currentCompositionLocalScope()
                val rowModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(LayoutNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(composer, rowHashCode, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                Updater.set_impl(composer, rowModifier, ComposeUiNode.SetModifier)
                composer.startReplaceGroup(176308654)
                rowItems.forEachIndexed { columnIndex, item ->
                    val requester = firstRequester
                    // Only the first poster of the grid takes the initial focus
                    val itemModifier: Modifier = if (rowIndex == 0 && columnIndex == 0 && requester != null) {
                        Modifier.focusRequester(requester)
                    } else {
                        Modifier
                    }
                    FavRemovable(
                        item,
                        rememberComposableLambda(
                            475542492,
                            HomePartsKtExternalSyntheticLambda32(item, itemWidth, itemModifier, onClick),
                            composer
                        ),
                        composer,
                        48
                    )
                }
                composer.end(false)
                composer.end(true)
            }
            composer.end(false)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
