/*
 * Composes a column body: a header row with the league logo, a tab strip and a favourite button,
 * and below it a lazy list of the league's content. The header row is emitted by hand as a
 * reusable layout node with a horizontal measure policy spaced by dpx(20). The tab callback, the
 * favourite action and the list content are kept in the composer's remembered slots, and each is
 * rebuilt only when the inputs it is compared on change. The list content is built by
 * SportLeagueListContent from the same league, tab and search state used here.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement.SpacedAligned
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.core.os.BundleKt
import java.util.ArrayList

/**
 * Carries every input the body needs; Compose calls invoke with the column scope, the composer and
 * the change flags.
 */
internal class SportLeagueColumnContent(private val ctx: HubCtx, private val league: SportData.League, private val isSelected: Boolean, private val tabKey: String, private val selectedTab: MutableState<Any?>, private val tabSource: State<Any?>, private val tabQuery: String, private val searchState: MutableState<Any?>, private val tabs: ArrayList<Any?>, private val focusRequester: FocusRequester, private val isFavorite: Boolean, private val context: Context, private val tabSelection: MutableState<Any?>) : Function3<ColumnScopeInstance, GapComposer, Int, Unit> {
    override fun invoke(columnScopeInstance: ColumnScopeInstance, gapComposer: GapComposer, num: Int) {
        var flags = num
        // When bits 1 and 2 (mask 6) are both zero, the caller gave no change info for the scope,
        // so the composer is asked: 4 marks it changed and 2 marks it the same.
        if ((flags and 6) == 0) {
            flags = flags or (if (gapComposer.changed(columnScopeInstance)) 4 else 2)
        }
        // The first argument is false only when the masked flags equal 18, meaning the scope was
        // reported unchanged; in that case the group may be skipped whole.
        if (gapComposer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
            // Header row: league logo, tabs and favourite button
            val rowPolicy = RowKt.rowMeasurePolicy(SpacedAligned(StreamUtils.dpx(20), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())), Alignment.Companion.CenterVertically, gapComposer, 48)
            val keyHash = gapComposer.compositeKeyHashCode.hashCode()
            val locals = gapComposer.currentCompositionLocalScope()
            val rowModifier = AbsoluteAlignment.materializeModifier(gapComposer, Modifier.Companion)
            // On first composition a new LayoutNode is created; on later passes the existing node
            // is reused and only its properties are updated below.
            gapComposer.startReusableNode()
            if (gapComposer.inserting) {
                gapComposer.createNode(LayoutNode.Constructor)
            } else {
                gapComposer.useNode()
            }
            Updater.set_impl(gapComposer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(gapComposer, locals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            Updater.set_impl(gapComposer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
            Updater.reconcile_impl(gapComposer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl(gapComposer, rowModifier, ComposeUiNode.Companion.SetModifier)
            // The logo is looked up by league path; a missing entry passes null through to
            // TeamLogo.
            val logoUrl = SportData.leagueLogos.get(this.league.path)
            QrUiKt.TeamLogo_TDGSqEk(logoUrl as String?, this.league.name, StreamUtils.dpx(70), gapComposer, 0)
            val value4 = LayoutWeightElement(1.0f, true)
            var obj = gapComposer.rememberedValue()
            val empty = Composer.Companion.Empty
            // The tab callback is built only on the first pass and never rebuilt, so it keeps the
            // tabSelection state it captured then.
            if (obj === empty) {
                obj = SidebarStateLambda(this.tabSelection, 23.toByte())
                gapComposer.updateRememberedValue(obj)
            }
            QrUiKt.HubTabs(this.tabs, this.tabKey, this.focusRequester, value4, obj as Function1<Any?, Unit>, gapComposer, 24960, 0)
            // Uses a non-short-circuit or so both changed() calls always run and record their
            // values, even when the first already reports a change.
            val favoriteChanged = gapComposer.changedInstance(this.context) or gapComposer.changed(this.league)
            var obj2 = gapComposer.rememberedValue()
            if (favoriteChanged || obj2 === empty) {
                obj2 = SportTabLeagueAction(this.context, this.league, 1.toByte())
                gapComposer.updateRememberedValue(obj2)
            }
            QrUiKt.FavoriteButton(0, gapComposer, null, obj2 as Function0<Unit>, this.isFavorite)
            // Closes the row node opened by startReusableNode, so the list below is emitted as a
            // sibling in the column rather than inside the row.
            gapComposer.end(true)
            // The list fills the column's width and is weighted, so it takes the height left after
            // the header row.
            val listModifier = ColumnScopeInstance.`weight$default`(columnScopeInstance, SizeKt.fillMaxWidth(Modifier.Companion, 1.0f))
            // Mask 7 keeps the defaults for the first three paddings, so only the bottom is set,
            // to dpx(30).
            val listPadding = OffsetKt.`PaddingValues_a9UjIt4$default`(0.0f, 0.0f, 0.0f, StreamUtils.dpx(30), 7)
            val listSpacing = SpacedAligned(StreamUtils.dpx(4), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte()))
            // The list content is compared on eight inputs, with every changed() call made each
            // pass; tabSelection is captured but not compared, so a new tabSelection alone does
            // not rebuild it.
            val contentChanged = gapComposer.changedInstance(this.ctx) or gapComposer.changed(this.league) or
                gapComposer.changed(this.isSelected) or gapComposer.changed(this.tabKey) or
                gapComposer.changed(this.selectedTab) or gapComposer.changed(this.tabSource) or
                gapComposer.changed(this.tabQuery) or gapComposer.changed(this.searchState)
            var obj3 = gapComposer.rememberedValue()
            if (contentChanged || obj3 === empty) {
                val listContent = SportLeagueListContent(this.isSelected, this.tabKey, this.ctx, this.tabQuery, this.league, this.selectedTab, this.tabSource, this.searchState, this.tabSelection)
                gapComposer.updateRememberedValue(listContent)
                obj3 = listContent
            }
            BundleKt.LazyColumn(listModifier, null, listPadding, listSpacing, null, null, false, null, obj3 as Function1<Any?, Unit>, gapComposer, 0, 490)
        } else {
            // When skipping, the composer jumps past this whole group and keeps the header and
            // list from the previous pass.
            gapComposer.skipToGroupEnd()
        }
    }
}
