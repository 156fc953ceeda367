/*
 * Draws a full-screen category management page with Jetpack Compose. The page has a header with a
 * back label, a title and Direct/Films/Séries tabs, then a toolbar, column headers, a lazy list of
 * category rows and a footer of key hints. CategoriesContentLambda is called as a composable
 * lambda with a composer and a change mask, and it emits every layout node by hand, so each node
 * start must stay paired with its end in the same nesting order. The shared state holders
 * (selected kind, moving key, filter text, playlist index and two further states) are read here to
 * pick branches and are handed on to remembered callbacks and to the row builder. The selected
 * kind decides which tab is lit, whether the sort pill and the ORDRE/Chaînes columns appear, and
 * when the list's focus effect relaunches.
 */
@file:Suppress("UNCHECKED_CAST")

package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListStateKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.os.BundleCompat
import androidx.core.os.BundleKt
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the screen's inputs as constructor properties and acts as a two-argument function of the
 * composer and the change mask. categories feeds the bulk pills, the header count and the row
 * builder. liveCategories is used only by the sort pill and the rows. kindCounts reaches only the
 * tab content. highlightState and pendingState are only passed through to the row builder.
 */
class CategoriesContentLambda(
    val categories: List<*>,
    val context: Context,
    val liveCategories: List<*>,
    val selectedKind: MutableState<Kind>,
    val movingKey: MutableState<String?>,
    val filterText: MutableState<String>,
    val kindCounts: Map<*, *>,
    val playlistIndex: ParcelableSnapshotMutableIntState,
    val highlightState: MutableState<*>,
    val pendingState: MutableState<*>
) : Function2<Any?, Any?, Any> {

    /**
     * p1 is cast to GapComposer and p2 to Int, so other argument types fail with a
     * ClassCastException before anything is emitted. The method always returns Unit, and all of
     * its output goes into the composer as a side effect.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val top = Alignment.Companion.Top
        val composer = p1 as GapComposer
        val changed = p2 as Int
        val start = OffsetKt.Start
        val spaceBetween = OffsetKt.SpaceBetween
        val centerVertically = Alignment.Companion.CenterVertically
        // The body runs unless the low two bits of the change mask equal 2 and the composer allows
        // skipping. For example, changed = 2 with skipping allowed goes to skipToGroupEnd and
        // keeps the previous output, while changed = 0 or 3 always recomposes.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Screen column
            val background = ImageKt.background_bw27NRU(
                SizeKt.FillWholeMaxSize, Look.getBg_0d7_KjU(), ColorKt.RectangleShape
            )
            val paddingStart = UltraUiKt.u(56)
            val paddingEnd = UltraUiKt.u(64)
            // Screen padding is uneven: 56 at the start, 40 on top, 64 at the end and 32 at the
            // bottom, all in UltraUiKt.u units.
            val screenModifier = OffsetKt.padding_qDBjuR0(
                background, paddingStart, UltraUiKt.u(40), paddingEnd, UltraUiKt.u(32)
            )
            val screenSpacing = UltraUiKt.u(20)
            // The sections of the screen (top row, toolbar, headers, list, footer) are spaced 20
            // units apart by this arrangement.
            val screenArrangement = Arrangement.SpacedAligned(
                screenSpacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
            )
            val alignStart = Alignment.Companion.Start
            val screenPolicy = ColumnKt.columnMeasurePolicy(screenArrangement, alignStart, composer, 0)
            // Every node below repeats one sequence: get the measure policy, the composite key
            // hash, the current composition locals and the materialized modifier, then start a
            // reusable node, create or reuse it, and push those four values onto it. Any node you
            // add must follow the same order.
            val screenKey = composer.compositeKeyHashCode.hashCode()
            val screenLocals = composer.currentCompositionLocalScope()
            val screenMat = AbsoluteAlignment.materializeModifier(composer, screenModifier)
            composer.startReusableNode()
            val inserting = composer.inserting
            val constructor = LayoutNode.Constructor
            // On the first composition the composer is inserting, so a new LayoutNode is built
            // from its constructor. On later passes the node already at this position is reused,
            // so the number and order of nodes must stay the same from pass to pass.
            if (inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            // Updater.set_impl writes each value onto the current node. The policy, the locals,
            // the key hash and the modifier are all set before any child of this node is emitted.
            Updater.set_impl(composer, screenPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(composer, screenLocals, setLocals)
            val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            val onDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
            // The key hash goes to `OperationKt$$ExternalSyntheticLambda0`.m together with the
            // SetCompositeKeyHash setter and the deactivated-node assertion, not to
            // Updater.set_impl like the other three values.
            `OperationKt$$ExternalSyntheticLambda0`.m(screenKey, composer, setKeyHash, composer, onDeactivated)
            val setModifier = ComposeUiNode.Companion.SetModifier
            Updater.set_impl(composer, screenMat, setModifier)

            // Top row: title on the left, kind tabs on the right
            val companion = Modifier.Companion
            val topRowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            // SpaceBetween puts the title block at the left edge and the tab row at the right
            // edge, and both are aligned to the bottom of the row.
            val topRowPolicy = RowKt.rowMeasurePolicy(spaceBetween, Alignment.Companion.Bottom, composer, 54)
            val topRowKey = composer.compositeKeyHashCode.hashCode()
            val topRowLocals = composer.currentCompositionLocalScope()
            val topRowMat = AbsoluteAlignment.materializeModifier(composer, topRowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, topRowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, topRowLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(topRowKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, topRowMat, setModifier)

            val titleSpacing = UltraUiKt.u(8)
            val titlePolicy = ColumnKt.columnMeasurePolicy(
                Arrangement.SpacedAligned(
                    titleSpacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                ), alignStart, composer, 0
            )
            val titleKey = composer.compositeKeyHashCode.hashCode()
            val titleLocals = composer.currentCompositionLocalScope()
            // The title column and the back row use the plain Modifier, so both size to their
            // content.
            val titleMat = AbsoluteAlignment.materializeModifier(composer, companion)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, titlePolicy, setMeasurePolicy)
            Updater.set_impl(composer, titleLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(titleKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, titleMat, setModifier)

            val backRowPolicy = RowKt.rowMeasurePolicy(start, centerVertically, composer, 48)
            val backRowKey = composer.compositeKeyHashCode.hashCode()
            val backRowLocals = composer.currentCompositionLocalScope()
            val backRowMat = AbsoluteAlignment.materializeModifier(composer, companion)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, backRowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, backRowLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(backRowKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, backRowMat, setModifier)
            val dimColor = UX.Text3
            val iconSize = UltraUiKt.u(20)
            // The back label is a Left icon, an 8-wide spacer and the "Paramètres" text, all in
            // the dim Text3 color. No click handler is attached to it here.
            Afr.AppIcon_N8B1yIo(AIcon.Left, dimColor, null, iconSize, composer, 54, 4)
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, UltraUiKt.u(8)))
            StreamUtils.Text_IbK3jfQ(
                "Paramètres", null, dimColor, UltraUiKt.usp(22), null, null, null, 0L, null, 0L, 0,
                false, 1, 0, null, null, false, composer, 390, 3072, 253938
            )
            // Closes the back row, so the bold title that follows becomes the second child of the
            // title column, below the back label.
            composer.end(true)
            val textColor = UX.Text
            val bold = FontWeight.Bold
            StreamUtils.Text_IbK3jfQ(
                "Gérer les catégories", null, textColor, UltraUiKt.usp(37), null, bold, null, 0L, null,
                0L, 2, false, 1, 0, null, null, false, composer, 196998, 3120, 251858
            )
            // Closes the title column. The top row stays open so the tab row can be added as its
            // second child.
            composer.end(true)

            // Kind tabs
            val tabSpacing = UltraUiKt.u(12)
            val tabRowPolicy = RowKt.rowMeasurePolicy(
                Arrangement.SpacedAligned(
                    tabSpacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                ), top, composer, 0
            )
            val tabRowKey = composer.compositeKeyHashCode.hashCode()
            val tabRowLocals = composer.currentCompositionLocalScope()
            val tabRowMat = AbsoluteAlignment.materializeModifier(composer, companion)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, tabRowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, tabRowLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(tabRowKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, tabRowMat, setModifier)
            // The tab loop runs inside its own replace group, which keeps the three tab surfaces
            // together in their own slots.
            composer.startReplaceGroup(-1747881616)
            val liveKind = Kind.LIVE
            // The tab list is fixed: LIVE "Direct", MOVIE "Films", SERIES "Séries", always in that
            // order. liveKind is reused later to gate every live-only part of the page.
            val tabIterator = listOf(
                Pair(liveKind, "Direct"),
                Pair(Kind.MOVIE, "Films"),
                Pair(Kind.SERIES, "Séries")
            ).iterator()
            val empty = Composer.Companion.Empty
            while (tabIterator.hasNext()) {
                val tab = tabIterator.next()
                val tabKind = tab.first
                val tabLabel = tab.second
                val selected = selectedKind.value == tabKind
                // composer.changed stores the ordinal in this tab's slot and reports whether it
                // differs from the last pass. Because the list is fixed, each slot always sees the
                // same kind, so after the first pass the callback is not rebuilt. The callback
                // receives selectedKind, movingKey and filterText as holders, not as values.
                val kindChanged = composer.changed(tabKind.ordinal)
                var onClick = composer.rememberedValue()
                if (kindChanged || onClick === empty) {
                    onClick = VodTiviKtSelectKind(tabKind, selectedKind, movingKey, filterText)
                    composer.updateRememberedValue(onClick)
                }
                val tabModifier = SizeKt.height_3ABfNKs(companion, UltraUiKt.u(56))
                // A tab is selected only when selectedKind.value equals its kind exactly. Exactly
                // one tab uses the primary color when the value is one of the three kinds, and
                // every tab uses the surface color if it holds any other kind.
                val tabColor: Long = if (selected) {
                    AppColors.getPrimary_0d7_KjU()
                } else {
                    Look.getSurf_0d7_KjU()
                }
                // Each tab is a 56-high surface. Its content lambda receives the label, the whole
                // kindCounts map, the tab's kind and the selected flag, so looking up the count
                // happens inside CategoriesManagerKtKindTab.
                UltraUiKt.USurface_hYmLsZ8(
                    onClick as Function0<Unit>, tabModifier, 28, tabColor, 0, null,
                    Expect_jvmKt.rememberComposableLambda(
                        1620087181,
                        CategoriesManagerKtKindTab(tabLabel, kindCounts, tabKind, selected), composer
                    ), composer,
                    1573248, 48
                )
            }
            // At this point the tab replace group, the tab row node and the top row node are still
            // open. Nothing later in this method closes them, so the group balance depends on this
            // call.
            `NetworkType$EnumUnboxingLocalUtility`.m(composer, false, true, true)

            // Toolbar: playlist, filter and bulk actions
            val toolbarModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            val toolbarSpacing = UltraUiKt.u(16)
            val toolbarPolicy = RowKt.rowMeasurePolicy(
                Arrangement.SpacedAligned(
                    toolbarSpacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                ), centerVertically, composer, 48
            )
            val toolbarKey = composer.compositeKeyHashCode.hashCode()
            val toolbarLocals = composer.currentCompositionLocalScope()
            val toolbarMat = AbsoluteAlignment.materializeModifier(composer, toolbarModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, toolbarPolicy, setMeasurePolicy)
            Updater.set_impl(composer, toolbarLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(toolbarKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, toolbarMat, setModifier)
            // The playlist dropdown appears only when PlaylistStore holds more than one list. With
            // zero or one list, an empty replace group takes its place, so the following slots
            // keep a fixed layout.
            val lists = PlaylistStore.lists
            if (lists.size > 1) {
                composer.startReplaceGroup(805019280)
                // Copies each list's name in store order, so a position in the dropdown maps
                // directly to a PlaylistStore index.
                val names = ArrayList<String>(lists.size)
                val listIterator = lists.listIterator()
                while (listIterator.hasNext()) {
                    names.add(listIterator.next().name)
                }
                val index = playlistIndex.intValue
                // An index outside the names range shows an empty label instead of throwing. For
                // example, with three lists and playlistIndex 3 or -1, selectedName is empty,
                // while the raw index is still passed on as currentIndex.
                val selectedName = if (index >= 0 && index < names.size) names[index] else ""
                val currentIndex = playlistIndex.intValue
                // The selection callback is remembered once, with no change check. It captures the
                // state holders rather than their values, so it keeps seeing the current index and
                // filter.
                var onSelect = composer.rememberedValue()
                if (onSelect === empty) {
                    onSelect = SettingsHubKtSelectPlaylist(playlistIndex, movingKey, filterText, 1.toByte())
                    composer.updateRememberedValue(onSelect)
                }
                Afr.DropdownPill(
                    "Playlist", selectedName, names, currentIndex, true, null, null,
                    onSelect as Function1<Int, Unit>, composer, 12607494, 96
                )
            } else {
                composer.startReplaceGroup(797493441)
            }
            composer.end(false)
            // The filter field shows the current value of filterText and takes the free row width
            // through weight 1 with fill. This pushes the bulk pills that follow to the end of the
            // toolbar.
            val filterValue = filterText.value
            var onFilter = composer.rememberedValue()
            if (onFilter === empty) {
                onFilter = CastUiKtSetText(filterText, 14.toByte())
                composer.updateRememberedValue(onFilter)
            }
            Afr.FilterField(
                filterValue, onFilter as Function1<String, Unit>, LayoutWeightElement(1.0f, true), composer, 432
            )
            // Both bulk callbacks are rebuilt when the identity of the categories list or of the
            // context changes. A list changed in place keeps the same instance and does not
            // trigger a rebuild. The two callbacks differ only in the leading byte, 0 for "Tout
            // activer" and 1 for "Tout désactiver", and both receive selectedKind as a holder.
            val enableChanged = composer.changedInstance(categories) or composer.changedInstance(context)
            var onEnableAll = composer.rememberedValue()
            if (enableChanged || onEnableAll === empty) {
                onEnableAll = CategoriesManagerKtSetAllEnabled(0.toByte(), context, selectedKind, categories)
                composer.updateRememberedValue(onEnableAll)
            }
            Afr.UPill("Tout activer", onEnableAll as Function0<Unit>, composer, 6)
            val disableChanged = composer.changedInstance(categories) or composer.changedInstance(context)
            var onDisableAll = composer.rememberedValue()
            if (disableChanged || onDisableAll === empty) {
                onDisableAll = CategoriesManagerKtSetAllEnabled(1.toByte(), context, selectedKind, categories)
                composer.updateRememberedValue(onDisableAll)
            }
            Afr.UPill("Tout désactiver", onDisableAll as Function0<Unit>, composer, 6)
            // The A-to-Z sort pill exists only on the Direct tab and works on liveCategories, not
            // on categories. Other kinds get an empty replace group in its place.
            if (selectedKind.value == liveKind) {
                composer.startReplaceGroup(-1913680335)
                val sortChanged = composer.changedInstance(context) or composer.changedInstance(liveCategories)
                var onSort = composer.rememberedValue()
                if (sortChanged || onSort === empty) {
                    onSort = PlayerScreenKtSortAlphabetically(context, liveCategories)
                    composer.updateRememberedValue(onSort)
                }
                Afr.UPill("Trier de A à Z", onSort as Function0<Unit>, composer, 6)
            } else {
                composer.startReplaceGroup(797493441)
            }
            composer.end(false)
            // Closes the toolbar row once its two conditional groups have been closed.
            composer.end(true)

            // Column headers
            val headerModifier = OffsetKt.`padding_VpY3zN4$default`(
                SizeKt.fillMaxWidth(companion, 1.0f), UltraUiKt.u(28), 0.0f, 2
            )
            val headerPolicy = RowKt.rowMeasurePolicy(start, top, composer, 0)
            val headerKey = composer.compositeKeyHashCode.hashCode()
            val headerLocals = composer.currentCompositionLocalScope()
            val headerMat = AbsoluteAlignment.materializeModifier(composer, headerModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, headerPolicy, setMeasurePolicy)
            Updater.set_impl(composer, headerLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(headerKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, headerMat, setModifier)
            // The header label is built from the size of the categories list and the "CATÉGORIE ·
            // " text, so it follows the full list even when the filter hides some rows.
            val countLabel = `OperationKt$$ExternalSyntheticLambda0`.m(categories.size, "CATÉGORIE · ")
            val headerColor = UX.Text3
            val headerWeight = FontWeight.Bold
            val headerSize = UltraUiKt.usp(22)
            val headerSpacing = BundleCompat.getSp(1.4)
            // inlined weight() argument check
            if (!(1.0f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            StreamUtils.Text_IbK3jfQ(
                countLabel, LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true),
                headerColor, headerSize,
                null, headerWeight, null, headerSpacing, null, 0L, 0, false, 1, 0, null, null, false, composer,
                12779904, 3072, 253776
            )
            // The ACTIVE heading sits centered in a fixed 180-wide box.
            val activeModifier = SizeKt.width_3ABfNKs(companion, UltraUiKt.u(180))
            val center = Alignment.Companion.Center
            val activePolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
            val activeKey = composer.compositeKeyHashCode.hashCode()
            val activeLocals = composer.currentCompositionLocalScope()
            val activeMat = AbsoluteAlignment.materializeModifier(composer, activeModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, activePolicy, setMeasurePolicy)
            Updater.set_impl(composer, activeLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(activeKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, activeMat, setModifier)
            StreamUtils.Text_IbK3jfQ(
                "ACTIVE", null, headerColor, UltraUiKt.usp(22), null, headerWeight, null, BundleCompat.getSp(1.4),
                null, 0L, 0, false, 1, 0, null, null, false, composer, 12779910, 3072, 253778
            )
            composer.end(true)
            // The live kind adds a 40 gap, a 110-wide ORDRE box, a 12 gap and a 110-wide Chaînes
            // box. Other kinds get an empty group, so for them the header row ends after ACTIVE.
            if (selectedKind.value == liveKind) {
                composer.startReplaceGroup(371436465)
                OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, UltraUiKt.u(40)))
                val orderModifier = SizeKt.width_3ABfNKs(companion, UltraUiKt.u(110))
                val orderPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                val orderKey = composer.compositeKeyHashCode.hashCode()
                val orderLocals = composer.currentCompositionLocalScope()
                val orderMat = AbsoluteAlignment.materializeModifier(composer, orderModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, orderPolicy, setMeasurePolicy)
                Updater.set_impl(composer, orderLocals, setLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(orderKey, composer, setKeyHash, composer, onDeactivated)
                Updater.set_impl(composer, orderMat, setModifier)
                StreamUtils.Text_IbK3jfQ(
                    "ORDRE", null, headerColor, UltraUiKt.usp(22), null, headerWeight, null, BundleCompat.getSp(1.4),
                    null, 0L, 0, false, 1, 0, null, null, false, composer, 12779910, 3072, 253778
                )
                composer.end(true)
                OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, UltraUiKt.u(12)))
                val channelsModifier = SizeKt.width_3ABfNKs(companion, UltraUiKt.u(110))
                val channelsPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                val channelsKey = composer.compositeKeyHashCode.hashCode()
                val channelsLocals = composer.currentCompositionLocalScope()
                val channelsMat = AbsoluteAlignment.materializeModifier(composer, channelsModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, channelsPolicy, setMeasurePolicy)
                Updater.set_impl(composer, channelsLocals, setLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(channelsKey, composer, setKeyHash, composer, onDeactivated)
                Updater.set_impl(composer, channelsMat, setModifier)
                StreamUtils.Text_IbK3jfQ(
                    "Chaînes", null, headerColor, UltraUiKt.usp(22), null, headerWeight, null, 0L, null, 0L, 0,
                    false, 1, 0, null, null, false, composer, 196998, 3072, 253906
                )
                composer.end(true)
            } else {
                composer.startReplaceGroup(362860160)
            }
            composer.end(false)
            // Closes the header row that was opened for the column titles.
            composer.end(true)

            // Category list
            val listState = LazyListStateKt.rememberLazyListState(0, composer, 0, 3)
            val rememberedFocus = composer.rememberedValue()
            // If the slot is empty, the value comes from
            // `OperationKt$$ExternalSyntheticLambda0`.m_2. Otherwise the stored value is reused.
            // In both cases it is cast to FocusRequester and shared by the focus effect and the
            // rows.
            val requester = (if (rememberedFocus === empty) {
                `OperationKt$$ExternalSyntheticLambda0`.m_2(composer)
            } else {
                rememberedFocus
            }) as FocusRequester
            // The effect is keyed on the selected kind, so switching tabs cancels the running
            // effect and launches it again. The block itself is created once, with the same
            // requester.
            val focusKind = selectedKind.value
            var focusEffect = composer.rememberedValue()
            if (focusEffect === empty) {
                focusEffect = LiveTabKtFocusEffect(requester, null, 4.toByte())
                composer.updateRememberedValue(focusEffect)
            }
            Updater.LaunchedEffect(
                composer, focusKind, focusEffect as Function2<CoroutineScope, Continuation<Unit>, Any?>
            )
            val listModifier = LayoutWeightElement(1.0f, true)
            val rowSpacing = UltraUiKt.u(10)
            val listArrangement = Arrangement.SpacedAligned(
                rowSpacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
            )
            val listPadding = OffsetKt.`PaddingValues_YgX7TsA$default`(0.0f, UltraUiKt.u(6), 1)
            // The row builder is rebuilt when categories, context or liveCategories change
            // identity, or when listState changes. movingKey, selectedKind, highlightState,
            // filterText and pendingState are passed as holders, so changes to their values alone
            // do not rebuild it.
            val rowsChanged = composer.changedInstance(categories) or composer.changedInstance(context) or
                composer.changedInstance(liveCategories) or composer.changed(listState)
            var rows = composer.rememberedValue()
            if (rowsChanged || rows === empty) {
                rows = MainActivityKtCategoryRows(
                    categories, requester, context, liveCategories, listState, movingKey,
                    selectedKind, highlightState, filterText, pendingState
                )
                composer.updateRememberedValue(rows)
            }
            // LazyColumn has weight 1 with fill, so the list takes all the height left between the
            // column headers and the footer.
            BundleKt.LazyColumn(
                listModifier, listState, listPadding, listArrangement, null, null, false, null,
                rows as Function1<LazyListScope, Unit>, composer, 0,
                488
            )

            // Footer: help text and key hints
            val footerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            val footerPolicy = RowKt.rowMeasurePolicy(spaceBetween, centerVertically, composer, 54)
            val footerKey = composer.compositeKeyHashCode.hashCode()
            val footerLocals = composer.currentCompositionLocalScope()
            val footerMat = AbsoluteAlignment.materializeModifier(composer, footerModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, footerPolicy, setMeasurePolicy)
            Updater.set_impl(composer, footerLocals, setLocals)
            `OperationKt$$ExternalSyntheticLambda0`.m(footerKey, composer, setKeyHash, composer, onDeactivated)
            Updater.set_impl(composer, footerMat, setModifier)
            // The help text has weight 1 and takes the width left of the 24 spacer and the key
            // hints. The hints keep their natural width at the right end of the footer.
            val helpSize = UltraUiKt.usp(24)
            val weight = 1.0f
            // inlined weight() argument check
            if (!(1.0f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            StreamUtils.Text_IbK3jfQ(
                "Désactivée : la catégorie n'est plus affichée (TV en direct, films, séries, recherche). Elle reste dans la playlist et se réactive ici à tout moment.",
                LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true), headerColor,
                helpSize, null, null,
                null, 0L, null, 0L, 2, false, 3, 0, null, null, false, composer, 390, 3120, 251888
            )
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, UltraUiKt.u(24)))
            // While a category is being moved (movingKey is not null), the footer shows only the
            // move-keys hint. Otherwise it shows the OK key cap with "Basculer" and, on the Direct
            // tab, the "▸ Ordre · Chaînes" hint.
            if (movingKey.value != null) {
                composer.startReplaceGroup(-62581001)
                val hintColor = UX.Text2
                val semiBold = FontWeight.SemiBold
                StreamUtils.Text_IbK3jfQ(
                    "▲ ▼ déplacer · OK valider · Retour annuler", null, hintColor,
                    UltraUiKt.usp(22), null, semiBold, null, 0L, null, 0L, 0, false, 1, 0, null, null, false,
                    composer, 196998, 3072, 253906
                )
                // The move branch emits only a text and opens no node of its own, so a single
                // end(false) closes its replace group.
                composer.end(false)
            } else {
                composer.startReplaceGroup(1106365475)
                val hintsSpacing = UltraUiKt.u(28)
                val hintsPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.SpacedAligned(
                        hintsSpacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                    ), centerVertically, composer, 48
                )
                val hintsKey = composer.compositeKeyHashCode.hashCode()
                val hintsLocals = composer.currentCompositionLocalScope()
                val hintsMat = AbsoluteAlignment.materializeModifier(composer, companion)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, hintsPolicy, setMeasurePolicy)
                Updater.set_impl(composer, hintsLocals, setLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(hintsKey, composer, setKeyHash, composer, onDeactivated)
                Updater.set_impl(composer, hintsMat, setModifier)
                val okSpacing = UltraUiKt.u(12)
                val okRowPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.SpacedAligned(
                        okSpacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())
                    ), centerVertically, composer, 48
                )
                val okRowKey = composer.compositeKeyHashCode.hashCode()
                val okRowLocals = composer.currentCompositionLocalScope()
                val okRowMat = AbsoluteAlignment.materializeModifier(composer, companion)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, okRowPolicy, setMeasurePolicy)
                Updater.set_impl(composer, okRowLocals, setLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(okRowKey, composer, setKeyHash, composer, onDeactivated)
                Updater.set_impl(composer, okRowMat, setModifier)
                // The key cap is a 2-thick border in the header color with rounded corners of
                // radius 20. It is padded 10 horizontally and 2 vertically around the "OK" text.
                val keyCapModifier = OffsetKt.padding_VpY3zN4(
                    ImageKt.border_xT4_qwU(
                        companion, UltraUiKt.u(2),
                        headerColor, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(UltraUiKt.u(20))
                    ),
                    UltraUiKt.u(10), UltraUiKt.u(2)
                )
                val keyCapPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                val keyCapKey = composer.compositeKeyHashCode.hashCode()
                val keyCapLocals = composer.currentCompositionLocalScope()
                val keyCapMat = AbsoluteAlignment.materializeModifier(composer, keyCapModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, keyCapPolicy, setMeasurePolicy)
                Updater.set_impl(composer, keyCapLocals, setLocals)
                `OperationKt$$ExternalSyntheticLambda0`.m(keyCapKey, composer, setKeyHash, composer, onDeactivated)
                Updater.set_impl(composer, keyCapMat, setModifier)
                StreamUtils.Text_IbK3jfQ(
                    "OK", null, UX.Text, UltraUiKt.usp(20), null, headerWeight, null, 0L, null, 0L, 0,
                    false, 0, 0, null, null, true, composer, 196998, 12582912, 131026
                )
                // Closes the key cap box, so "Basculer" becomes the second child of the OK row,
                // next to the cap.
                composer.end(true)
                val hintColor = UX.Text2
                StreamUtils.Text_IbK3jfQ(
                    "Basculer", null, hintColor, UltraUiKt.usp(22), null, null, null, 0L, null, 0L, 0, false,
                    1, 0, null, null, false, composer, 390, 3072, 253938
                )
                // Closes the OK row. The optional live hint that follows is a sibling of the OK
                // row inside the hints row.
                composer.end(true)
                if (selectedKind.value == liveKind) {
                    composer.startReplaceGroup(211747368)
                    val semiBold = FontWeight.SemiBold
                    StreamUtils.Text_IbK3jfQ(
                        "▸ Ordre · Chaînes", null, hintColor, UltraUiKt.usp(22), null, semiBold,
                        null, 0L, null, 0L, 0, false, 1, 0, null, null, false, composer, 196998, 3072, 253906
                    )
                } else {
                    composer.startReplaceGroup(199556215)
                }
                composer.end(false)
                // This branch closes in a fixed order: the hints row node with true, then its own
                // replace group with false. Swapping them would unbalance the composer's groups.
                composer.end(true)
                composer.end(false)
            }
            // These two ends close the footer row and then the screen column opened at the top of
            // the body.
            composer.end(true)
            composer.end(true)
        } else {
            // The skipped case leaves the earlier output untouched by moving the composer to the
            // end of this lambda's group.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
