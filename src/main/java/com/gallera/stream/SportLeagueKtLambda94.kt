/*
 * Lays out a team page inside a column. At the top is a row holding the team logo and a weighted
 * column with a summary line, tabs and a favourite button; below it a lazy list fills the
 * remaining height. Layout nodes are emitted by hand: each startReusableNode creates or reuses a
 * LayoutNode, applies its measure policy, composition locals, key hash and modifier, and is closed
 * by composer.end(true). The callbacks passed to HubTabs, FavoriteButton and LazyColumn are cached
 * in remembered slots and rebuilt when their listed inputs change. Because slots are positional,
 * the order of these calls must stay fixed.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.`CombinedModifier$$ExternalSyntheticLambda0`
import androidx.compose.ui.`ComposedModifierKt$$ExternalSyntheticLambda0`
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.core.os.BundleKt
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlin.jvm.functions.Function3

class SportLeagueKtLambda94(
    private val tabKey: String,
    private val group: SportStandings.Group,
    private val team: SportData.Team,
    private val ctx: HubCtx,
    private val league: SportData.League,
    private val detail: SportTeamData.Detail?,
    private val expandedState: MutableState<Any?>,
    private val logoUrl: String,
    private val context: Context,
    private val tabs: ArrayList<Any?>,
    private val focusRequester: FocusRequester,
    private val tabState: MutableState<Any?>,
    private val listState: MutableState<Any?>,
) : Function3<ColumnScopeInstance, GapComposer, Int, Unit> {

    override fun invoke(columnScopeInstance: ColumnScopeInstance, composer: GapComposer, itemHash: Int) {
        // Bits 1–2 carry the column scope's change state; when both are clear, the composer is
        // asked and bit 2 (changed) or bit 1 (unchanged) is set.
        val itemHash = if (itemHash and 0b0110 == 0) {
            itemHash or if (composer.changed(columnScopeInstance)) 0b0100 else 0b0010
        } else {
            itemHash
        }
        if (composer.shouldExecute(itemHash and 0b10011 != 0b10010, itemHash and 0b0001)) {
            // The outer row spaces its children 20dp apart and centres them vertically.
            val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(J.dpx(20), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())), Alignment.CenterVertically, composer, 48)
            val surrogateHolder = java.lang.Long.hashCode(composer.compositeKeyHashCode)
            val compositionLocalScope = composer.currentCompositionLocalScope()
            val companion = Modifier.Companion
            val materializeModifier = AbsoluteAlignment.materializeModifier(composer, companion)
            // When composing for the first time (inserting), a new LayoutNode is created; on
            // recomposition the node already in the slot table is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy: `CombinedModifier$$ExternalSyntheticLambda0` = ComposeUiNode.Companion.SetMeasurePolicy
            // Measure policy, locals, key hash, reconcile and modifier are applied in this order
            // to the node just opened; the second node reuses the same setters.
            Updater.set_impl(composer, rowMeasurePolicy, setMeasurePolicy)
            val setLocals: `CombinedModifier$$ExternalSyntheticLambda0` = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(composer, compositionLocalScope, setLocals)
            val setCompositeKeyHash: `CombinedModifier$$ExternalSyntheticLambda0` = ComposeUiNode.Companion.SetCompositeKeyHash
            Updater.set_impl(composer, surrogateHolder, setCompositeKeyHash)
            val reconcile: `ComposedModifierKt$$ExternalSyntheticLambda0` = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(composer, reconcile)
            Updater.set_impl(composer, materializeModifier, ComposeUiNode.Companion.SetModifier)
            // The logo is 84dp, with the team's abbr as its second argument.
            QrUiKt.TeamLogo_TDGSqEk(this.logoUrl, this.team.abbr, J.dpx(84), composer, 0)
            val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(J.dpx(8), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())), Alignment.Start, composer, 0)
            val surrogateHolder2 = java.lang.Long.hashCode(composer.compositeKeyHashCode)
            val compositionLocalScope2 = composer.currentCompositionLocalScope()
            // A weight of 1 with fill lets the inner column take the row width left after the
            // logo.
            val materializeModifier2 = AbsoluteAlignment.materializeModifier(composer, LayoutWeightElement(1.0f, true))
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, columnMeasurePolicy, setMeasurePolicy)
            Updater.set_impl(composer, compositionLocalScope2, setLocals)
            // The helper receives the inner node's key hash together with the same key-hash setter
            // and reconcile callback that the row node applied directly.
            `OperationKt$$ExternalSyntheticLambda0`.m(surrogateHolder2, composer, setCompositeKeyHash, composer, reconcile)
            Updater.set_impl(composer, materializeModifier2, ComposeUiNode.Companion.SetModifier)
            val detail = this.detail
            // A missing detail yields empty strings for all three parts; the blank filter below
            // drops them.
            val str = detail?.standing ?: ""
            val record = detail?.record ?: ""
            val venue = detail?.venue ?: ""
            // Standing, record and venue, skipping blank parts
            val copyString = listOf(str, record, venue).filter { !it.isBlank() }.joinToString(" \u00b7 ")
            // With standing "2nd", a blank record and venue "Arena", the text reads "2nd · Arena";
            // with no detail it is empty.
            J.Text(copyString, null, UiKt.Muted, J.spx(15), null, null, null, 0L, null, 0L, 2, false, 1, 0, null, null, true, composer, 384, 12586032, 120818)
            HubUi@ Unit
            // The tab callback is created only while the slot is empty and is never rebuilt, so it
            // keeps the tabState captured on first composition.
            QrUiKt.HubTabs(this.tabs, this.tabKey, this.focusRequester, null, composer.rememberedValue().let { value ->
                if (value != Composer.Companion.Empty) {
                    value
                } else {
                    val sidebarKtLambda1 = SidebarKtLambda1(this.tabState, 24.toByte())
                    composer.updateRememberedValue(sidebarKtLambda1)
                    sidebarKtLambda1
                }
            } as (Any?) -> Unit, composer, 24960, 8)
            // Closes the inner column node opened above.
            composer.end(true)
            // The league favourites list is read here; the value is not used
            SportHubFavs.leagues
            // Favourite status is read again on every recomposition of this body.
            val isTeamInList = SportFavs.has(this.team)
            // The favourite callback is rebuilt when context (compared by instance), league, team
            // or logoUrl changes.
            val changed = composer.changedInstance(this.context) or composer.changed(this.league) or composer.changed(this.team) or composer.changed(this.logoUrl)
            QrUiKt.FavoriteButton(0, composer, null, composer.rememberedValue().let { value2 ->
                if (changed || value2 == Composer.Companion.Empty) {
                    val vodTiviKtLambda28 = VodTiviKtLambda28(this.context, this.league, this.team, this.logoUrl, 18.toByte())
                    composer.updateRememberedValue(vodTiviKtLambda28)
                    vodTiviKtLambda28
                } else {
                    value2
                }
            } as () -> Unit, isTeamInList)
            // Closes the outer row node.
            composer.end(true)
            // The list fills the width and, through the column weight, takes the height left below
            // the header row.
            val modifierWeight = columnScopeInstance.weight(SizeKt.fillMaxWidth(companion, 1.0f))
            // Padding is applied only at the bottom, 30dp.
            val contentPadding = OffsetKt.PaddingValues_a9UjIt4(0.0f, 0.0f, 0.0f, J.dpx(30))
            val arrangement = Arrangement.SpacedAligned(J.dpx(4), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte()))
            // The list builder is rebuilt when any of tabKey, group, team, ctx, league, detail or
            // expandedState changes; group, ctx and detail are compared by instance.
            val changed2 = composer.changed(this.tabKey) or composer.changedInstance(this.group) or composer.changed(this.team) or composer.changedInstance(this.ctx) or composer.changed(this.league) or composer.changedInstance(this.detail) or composer.changed(this.expandedState)
            BundleKt.LazyColumn(modifierWeight, null, contentPadding, arrangement, null, null, false, null, composer.rememberedValue().let { value3 ->
                if (changed2 || value3 == Composer.Companion.Empty) {
                    // The builder receives the tab key, standings group, detail, team, context,
                    // league and all three state holders.
                    val xtreamApiLambda2 = XtreamApiLambda2(this.tabKey, this.group, this.detail, this.team, this.ctx, this.league, this.expandedState, this.listState, this.tabState, 3.toByte())
                    composer.updateRememberedValue(xtreamApiLambda2)
                    xtreamApiLambda2
                } else {
                    value3
                }
            } as (Any?) -> Unit, composer, 0, 490)
        } else {
            // Nothing changed, so the previously emitted row and list are kept.
            composer.skipToGroupEnd()
        }
    }
}
