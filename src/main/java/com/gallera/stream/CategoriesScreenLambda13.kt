/*
 * Renders a category grid inside a box that knows its size limits. It works out a column count and
 * a width for each cell from the space available. Only when current is non-null does it lay out a
 * full-size Box holding a lazy vertical grid, with TopPinSpec as the bring-into-view spec. The
 * class is a three-argument function that takes the box scope, a composer and change flags; its
 * constructor values are the state, callbacks and focus requesters passed down to every grid item.
 * The grid's item builder is remembered in the composer and rebuilt only when one of its checked
 * inputs changes.
 */
package com.gallera.stream

import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.Composer
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.tracing.Trace
import kotlin.Pair
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor value is captured once and read on each invocation. current decides whether
 * anything is drawn, gridState goes straight to the grid, and the rest is forwarded to the
 * per-item content.
 */
class CategoriesScreenLambda13(
    private val current: Pair<*, *>?,
    private val gridState: LazyGridState,
    private val items: List<*>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val focusRequester: FocusRequester,
    private val onSelect: Function1<*, *>,
    private val selectedIndex: ParcelableSnapshotMutableIntState,
    private val query: String,
    private val onStartEdit: Function1<*, *>,
    private val selectedCategoryId: Int?,
    private val firstRequester: FocusRequester,
    private val secondRequester: FocusRequester,
    private val itemState: MutableState<*>,
    private val focusedIndex: ParcelableSnapshotMutableIntState,
    private val extraState: MutableState<*>
) : Function3<BoxWithConstraintsScopeImpl, GapComposer?, Int, Unit> {
    /**
     * The composer must be non-null, because it is dereferenced with !! before any work starts.
     */
    override fun invoke(
        boxScope: BoxWithConstraintsScopeImpl,
        composer: GapComposer?,
        flags: Int
    ) {
        // When bits 6 of the incoming flags are clear, the composer is asked whether boxScope
        // changed, and 4 or 2 is OR-ed in. For example, flags 0 with an unchanged scope gives
        // flags2 2.
        val flags2 = if ((flags and 6) == 0) {
            flags or (if (composer!!.changed(boxScope)) 4 else 2)
        } else flags
        // The body runs only when the composer agrees. Otherwise the else branch skips to the
        // group end and reuses the previous output. A flags2 whose bits 19 equal exactly 18 passes
        // false as the first argument.
        if (composer!!.shouldExecute((flags2 and 19) != 18, flags2 and 1)) {
            // Column count from the settings, clamped to 3..7 (7 when unset)
            val columns =
                if (General.perRow > 0) General.perRow.coerceIn(3, 7) else 7
            // The same gap feeds the cell-width formula below and both grid arrangements, so the
            // cells and spacing add up to the full width. For example, a max width of 1000 with 7
            // columns and a gap of 12 gives (1000 - 72) / 7, about 132.6 per cell.
            val gp = ZapyId.scaleDp(12)
            // Width of one cell after subtracting the gaps between columns
            val data = (boxScope.getMaxWidth_D9Ej5fM() - (columns - 1) * gp) / columns
            // Both branches start a replace group under different keys, so the single end(false)
            // after the if closes whichever one was opened. A null current leaves that group
            // empty.
            if (current != null) {
                composer.startReplaceGroup(1253602144)
                // Inside this provider, bring-into-view requests from the grid and its items
                // resolve to TopPinSpec instead of the surrounding spec.
                Updater.CompositionLocalProvider(
                    LocalBringIntoViewSpec provides TopPinSpec,
                    Expect_jvmKt.rememberComposableLambda(-1660576038, { composer: GapComposer, flags: Int ->
                        if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                            // The Box fills all the available space and aligns its child at
                            // TopStart. The same fillMaxSize is passed on to the grid.
                            val fillMaxSize = SizeKt.FillWholeMaxSize
                            val cachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(
                                Alignment.TopStart,
                                false
                            )
                            val hashCode = composer.compositeKeyHashCode.hashCode()
                            val currentCompositionLocalScope =
                                composer.currentCompositionLocalScope()
                            val materializeModifier =
                                AbsoluteAlignment.materializeModifier(composer, fillMaxSize)
                            // A fresh layout node is created only on first insertion; on later
                            // passes the existing node is reused and only updated.
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(LayoutNode.Constructor)
                            } else {
                                composer.useNode()
                            }
                            // The measure policy, composition locals, key hash and modifier are
                            // written onto the node. The deactivation check runs before the
                            // modifier is set.
                            Updater.set_impl(
                                composer,
                                cachedBoxMeasurePolicy,
                                ComposeUiNode.Companion.SetMeasurePolicy
                            )
                            Updater.set_impl(
                                composer,
                                currentCompositionLocalScope,
                                ComposeUiNode.Companion.SetResolvedCompositionLocals
                            )
                            Updater.set_impl(
                                composer,
                                hashCode,
                                ComposeUiNode.Companion.SetCompositeKeyHash
                            )
                            Updater.reconcile_impl(
                                composer,
                                ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                            )
                            Updater.set_impl(
                                composer,
                                materializeModifier,
                                ComposeUiNode.Companion.SetModifier
                            )
                            // Fixing the column count to the same value used in the width formula
                            // keeps each cell as wide as data.
                            val gridCells = GridCells.Fixed(columns)
                            // Start and end insets are 0. The top inset is scaled like the gap,
                            // while the bottom inset is a fixed 400, which extends the scrollable
                            // content below the last row.
                            val paddingValues =
                                OffsetKt.`PaddingValues_a9UjIt4$default`(0f, ZapyId.scaleDp(8), 0f, 400f, 5)
                            // Two identical gap arrangements are built and passed to the grid, so
                            // the space between rows matches the space between columns.
                            val spacedAligned = Arrangement.SpacedAligned(
                                gp,
                                `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                            )
                            val spacedAligned2 = Arrangement.SpacedAligned(
                                gp,
                                `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                            )
                            // The non-short-circuit or makes every changed call run on each pass.
                            // Each call compares its argument with, and records it in, the
                            // composer's slots, so skipping some calls would throw later
                            // comparisons out of step.
                            val invalid = composer.changedInstance(items) or
                                    composer.changed(data) or composer.changed(columns) or
                                    composer.changedInstance(scope) or
                                    composer.changed(listState) or
                                    composer.changed(focusRequester) or
                                    composer.changed(onSelect) or
                                    composer.changed(selectedIndex) or
                                    composer.changed(query) or
                                    composer.changedInstance(current) or
                                    composer.changed(selectedCategoryId) or
                                    composer.changed(onStartEdit)
                            // On the first composition the slot holds Composer.Empty, so the
                            // builder is always created at least once.
                            var rememberedValue = composer.rememberedValue()
                            if (invalid || rememberedValue == Composer.Empty) {
                                // The builder registers one grid entry per element of items, so an
                                // empty list gives an empty grid. Each entry's body receives
                                // items, the cell width, the column count, and every state,
                                // callback and focus requester.
                                val builder: (LazyGridIntervalContent) -> Unit = { content ->
                                    content.`items$1`(
                                        items.size,
                                        null,
                                        `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(
                                            items,
                                            7.toByte()
                                        ),
                                        ComposableLambdaImpl(
                                            -1942245546,
                                            true,
                                            `CategoriesScreenKt$ListMode$lambda$100$lambda$99$lambda$98$lambda$97$lambda$96$lambda$95$lambda$94$$inlined$itemsIndexed$default$4`(
                                                items,
                                                data,
                                                columns,
                                                scope,
                                                listState,
                                                focusRequester,
                                                onSelect,
                                                selectedIndex,
                                                query,
                                                current,
                                                selectedCategoryId,
                                                firstRequester,
                                                secondRequester,
                                                onStartEdit,
                                                itemState,
                                                focusedIndex,
                                                extraState
                                            )
                                        )
                                    )
                                }
                                // Storing the builder lets later passes reuse it while the checked
                                // inputs stay the same. Assigning it locally as well means this
                                // pass uses it too.
                                composer.updateRememberedValue(builder)
                                rememberedValue = builder
                            }
                            // The cast holds because only builder is ever stored in this
                            // remembered slot.
                            @Suppress("UNCHECKED_CAST")
                            val gridContent: Function1<LazyGridIntervalContent, Unit> =
                                rememberedValue as Function1<LazyGridIntervalContent, Unit>
                            // The grid scrolls through the caller's gridState, so its scroll
                            // position lives outside this function.
                            Trace.LazyVerticalGrid(
                                gridCells,
                                fillMaxSize,
                                gridState,
                                paddingValues,
                                spacedAligned2,
                                spacedAligned,
                                null,
                                false,
                                null,
                                gridContent,
                                composer,
                                48,
                                912
                            )
                            // Closes the reusable Box node opened by startReusableNode.
                            composer.end(true)
                        } else {
                            composer.skipToGroupEnd()
                        }
                    }, composer),
                    composer,
                    56
                )
            } else {
                // The empty group keeps the composer's group structure balanced when there is no
                // current value to show.
                composer.startReplaceGroup(190449923)
            }
            // Closes the replace group opened in either branch of the null check on current.
            composer.end(false)
        } else {
            // Skipping keeps the content from the previous pass unchanged.
            composer.skipToGroupEnd()
        }
    }
}
