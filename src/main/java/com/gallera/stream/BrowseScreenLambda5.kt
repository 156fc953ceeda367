/*
 * Emits the browse area's content inside a BoxWithConstraints scope, choosing what to show from
 * the load flag, the item list and the detail preference. A loaded but empty list gets a centred
 * empty-state message with a reset action. An unloaded list gets a shimmer skeleton of
 * skeletonRows by skeletonColumns boxes, sized from the scope's maximum constraints. Otherwise it
 * shows either CinemaView or a fixed-column LazyVerticalGrid whose cell width comes from the
 * available width. Each layout node is emitted by hand in one fixed sequence, and callbacks handed
 * to children are remembered in the composer and rebuilt only when their inputs change.
 */
package com.gallera.stream

import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.`GridCells$Fixed`
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Dp
import androidx.tracing.Trace
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`

// Content of the browse area: empty state, loading skeleton, cinema view or card grid.
class BrowseScreenLambda5(
    val loaded: Boolean,
    val items: List<*>,
    val skeletonColumns: Int,
    val skeletonRows: Int,
    val state: BrowseState,
    val listState: LazyListState,
    val focusRequester: FocusRequester,
    val cinemaItems: List<*>,
    val cinemaItemContent: Function4<*, *, *, *, *>,
    val onCinemaFocus: Function1<*, *>,
    val onItemClick: Function1<*, *>,
    val request: BrowseReq,
    val resetFocusRequester: FocusRequester,
    val selectedIndex: ParcelableSnapshotMutableIntState,
    val cinemaIndex: ParcelableSnapshotMutableIntState,
    val gridState: LazyGridState
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Called with the constraints scope, the composer and the change flags; every group it starts
     * has to be ended before it returns so the composer's group stack stays balanced.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as BoxWithConstraintsScopeImpl
        val composer = composerArg as GapComposer
        var changed = changedArg as Int
        // If the caller did not say whether the scope changed, the composer is asked, and 4
        // (changed) or 2 (unchanged) is recorded in the scope's bits.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Runs the body unless the flags show no change and no forced run; in that case the else
        // branch skips to the group end and the earlier output stays.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            val setModifier = `ComposeUiNode$Companion`.SetModifier
            val applyOnDeactivated = `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion
            val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
            val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
            val empty = `Composer$Companion`.Empty
            val nodeConstructor = LayoutNode.Constructor
            // This check is separate from the skeleton/content choice below, so a loaded empty
            // list emits the empty state and then still reaches the cinema or grid branch with no
            // items.
            if (loaded && items.isEmpty()) {
                composer.startReplaceGroup(-962417633)
                val fill = SizeKt.FillWholeMaxSize
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                val keyHash = composer.compositeKeyHashCode.hashCode()
                val locals = composer.currentCompositionLocalScope()
                val modifier = AbsoluteAlignment.materializeModifier(composer, fill)
                // Node emission order: start a reusable node, create it when inserting or reuse
                // the existing one otherwise, then apply measure policy, locals, key hash and
                // modifier to that node.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeConstructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                Updater.set_impl(composer, locals, setCompositionLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(keyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                Updater.set_impl(composer, modifier, setModifier)
                // The reset callback is rebuilt when the state or request instance changes, or on
                // first composition when nothing has been remembered yet.
                val stateChanged = composer.changedInstance(state)
                val resetChanged = stateChanged or composer.changedInstance(request)
                var remembered = composer.rememberedValue()
                if (resetChanged || remembered === empty) {
                    remembered = `UiKt$$ExternalSyntheticLambda6`(state, request, resetFocusRequester, 10.toByte())
                    composer.updateRememberedValue(remembered)
                }
                val onReset = remembered as Function0<*>
                ZapyId.EmptyState(
                    AIcon.Sliders, "Keine Treffer", "Mit diesen Filtern gibt es hier keine Titel.", null,
                    "Filter zur\u00fccksetzen", null, 0, onReset, composer, 25014, 104
                )
                composer.end(true)
            } else {
                // This branch opens an empty group so that the single end below closes a group on
                // both paths.
                composer.startReplaceGroup(214969902)
            }
            composer.end(false)
            if (!loaded) {
                composer.startReplaceGroup(230319769)
                // Worked example: a maximum width of 1200 dp and 6 columns give (1200 - 5 * 14) /
                // 6 ≈ 188.3 dp per box, with 14 dp between boxes.
                val maxWidth = scope.getMaxWidth_D9Ej5fM()
                val columns = skeletonColumns
                val cellWidth = (maxWidth - (columns - 1) * 14.0f) / columns
                val availableHeight = scope.getMaxHeight_D9Ej5fM() - 12.0f
                val rows = skeletonRows
                // Box height is the height left after 12 dp and the row gaps, divided by rows,
                // minus 42; with 600 dp and 3 rows that gives (588 - 28) / 3 - 42 ≈ 144.7 dp.
                val fittedHeight = Dp((availableHeight - (rows - 1) * 14.0f) / rows - 42.0f)
                // Lower bound: 10 rows in 600 dp would give about 4.2 dp, so the 60 dp floor is
                // used instead.
                var cellHeight = Dp(60.0f)
                if (fittedHeight >= cellHeight) {
                    cellHeight = fittedHeight
                }
                val shimmerColor = UiKt.shimmerColor(composer)
                val spacing = `Arrangement$SpacedAligned`(14.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte()))
                val companion = `Modifier$Companion`.`$$INSTANCE`
                // Vertical padding of 6 dp at top and bottom, matching the 12 dp taken off the
                // height above.
                val padded = OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 6.0f, 1)
                val columnPolicy = ColumnKt.columnMeasurePolicy(spacing, `Alignment$Companion`.Start, composer, 6)
                val keyHash = composer.compositeKeyHashCode.hashCode()
                val locals = composer.currentCompositionLocalScope()
                val columnModifier = AbsoluteAlignment.materializeModifier(composer, padded)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeConstructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                Updater.set_impl(composer, locals, setCompositionLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(keyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                Updater.set_impl(composer, columnModifier, setModifier)
                composer.startReplaceGroup(1544517253)
                // Each row is its own Row node with the same 14 dp spacing, and each cell is one
                // fixed-size skeleton box, so rows times columns boxes are emitted.
                for (row in 0 until rows) {
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        `Arrangement$SpacedAligned`(14.0f, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                        `Alignment$Companion`.Top, composer, 6
                    )
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, setCompositionLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(rowKeyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, rowModifier, setModifier)
                    composer.startReplaceGroup(1463125117)
                    for (column in 0 until columns) {
                        val cellModifier = SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(companion, cellWidth), cellHeight.value)
                        UiKt.SkeletonBox_3IgeMak(
                            cellModifier, shimmerColor,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f), composer, 0, 0
                        )
                    }
                    // Closes the per-row cell group first, then the Row node.
                    composer.end(false)
                    composer.end(true)
                }
                // This is the only call after the row loop, so the group and Column node opened
                // above are not ended elsewhere in this branch.
                `NetworkType$EnumUnboxingLocalUtility`.m(composer, false, true, false)
            } else {
                // The preference is read on each run of this branch: true shows CinemaView, false
                // shows the grid.
                val detail = BrowsePrefs.`detail$delegate`.value as Boolean
                val requester = focusRequester
                val onClick = onItemClick
                val selection = selectedIndex
                if (detail) {
                    composer.startReplaceGroup(231142881)
                    // Both indices are read from their snapshot states during composition, so
                    // changes to them recompose this scope.
                    val selected = selection.intValue
                    val cinemaPosition = cinemaIndex.intValue
                    BrowseScreenKt.CinemaView(
                        items, state, listState, selected, requester, cinemaItems, cinemaItemContent,
                        onCinemaFocus, onClick, cinemaPosition, composer, 24576
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(231349558)
                    val maxWidth = scope.getMaxWidth_D9Ej5fM()
                    val perRow = General.`perRow$delegate`
                    // The grid's gap values come from cardGrid, computed for the current width and
                    // the per-row preference.
                    val grid = HomePartsKt.`cardGrid_8Feqmps$default`(maxWidth, perRow.intValue, 2)
                    val wideArt = General.`cardArt$delegate`.intValue == 1
                    val columns: Int
                    if (wideArt) {
                        // Column choice: wide art (cardArt 1) takes 8, 6 or 5 by card size;
                        // otherwise a positive per-row setting wins; otherwise 10, 8 or 6 by card
                        // size. The size index is clamped to 0..2 so it always falls inside the
                        // table. For example, poster art with per-row 0 and card size 1 gives 8
                        // columns.
                        columns = intArrayOf(8, 6, 5)[General.`cardSize$delegate`.intValue.coerceIn(0, 2)]
                    } else if (perRow.intValue > 0) {
                        columns = perRow.intValue
                    } else {
                        columns = intArrayOf(10, 8, 6)[General.`cardSize$delegate`.intValue.coerceIn(0, 2)]
                    }
                    val gap: Float
                    // Wide art uses the grid's general gap, and posters use the poster gap.
                    if (wideArt) {
                        gap = grid.gap
                    } else {
                        gap = grid.posterGap
                    }
                    // Example: 1000 dp wide, 8 columns and a 16 dp gap give (1000 - 7 * 16) / 8 =
                    // 111 dp per cell.
                    val cellWidth = (scope.getMaxWidth_D9Ej5fM() - (columns - 1) * gap) / columns
                    val fill = SizeKt.FillWholeMaxSize
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composer, fill)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setCompositionLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(keyHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, modifier, setModifier)
                    val cells = `GridCells$Fixed`(columns)
                    val horizontalSpacing = `Arrangement$SpacedAligned`(gap, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte()))
                    // Rows are 18 units apart, and the content padding adds 14 at the top and 60
                    // at the bottom, all scaled through Dimens.dpx; start and end padding keep
                    // their defaults.
                    val rowGap = Dimens.dpx(18)
                    val verticalSpacing = `Arrangement$SpacedAligned`(rowGap, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte()))
                    val contentPadding = OffsetKt.`PaddingValues_a9UjIt4$default`(0.0f, Dimens.dpx(14), 0.0f, Dimens.dpx(60), 5)
                    // The grid content callback is rebuilt when items, state, click handler, cell
                    // width, art style or column count change; otherwise the remembered one is
                    // reused.
                    val invalid = composer.changedInstance(items) or composer.changedInstance(state) or
                        composer.changed(onClick) or composer.changed(cellWidth) or composer.changed(wideArt) or
                        composer.changed(columns)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === empty) {
                        remembered = `BrowseScreenKt$$ExternalSyntheticLambda23`(
                            items, state, requester, onClick, cellWidth, wideArt, columns, selection
                        )
                        composer.updateRememberedValue(remembered)
                    }
                    val gridContent = remembered as Function1<*, *>
                    Trace.LazyVerticalGrid(
                        cells, fill, gridState, contentPadding, verticalSpacing, horizontalSpacing, null, false, null,
                        gridContent, composer, 48, 912
                    )
                    // The first end closes the Box node, and the second closes the group opened
                    // for the grid branch.
                    composer.end(true)
                    composer.end(false)
                }
            }
        } else {
            // Nothing new is emitted; the composer keeps what the previous run produced.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
