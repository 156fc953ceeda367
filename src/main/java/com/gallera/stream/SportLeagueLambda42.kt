/*
 * Builds the top row of a team page from the team detail and an optional standings group. With
 * classId 0 it lays out three weighted panels in a full-width row; any other classId draws the
 * position panel. The position panel uses the detail's rank first, then falls back to the rank of
 * the standings row whose team id matches. It hides the rank or points text when that value is
 * blank. Nested panels are passed as remembered composable lambdas: this class is reused for the
 * position panel and SportLeagueLambda37 draws the recent games.
 */
package com.gallera.stream

import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight

class SportLeagueLambda42(
    private val detail: SportTeamData.Detail,
    private val group: SportStandings.Group?,
    private val team: SportData.Team,
    private val classId: Byte
) : Function3<Any, GapComposer, Int, Unit> {

    override fun invoke(scope: Any, composer: GapComposer, changed: Int) {
        when (classId.toInt()) {
            0 -> {
                // The body runs unless the changed bits masked with 0x11 equal 16, in which case
                // the previous output is kept.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val modifier = Modifier.fillMaxWidth(1.0f)
                    val spacing = StreamUtils.dpToPx(14)
                    // Children are top-aligned and placed 14 dp apart.
                    val policy = rowMeasurePolicy(
                        Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        Alignment.Top, composer, 0
                    )
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    // Creates a LayoutNode only while inserting; otherwise the current node is
                    // reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // Sets the policy, locals, key hash and modifier on the node before the panels
                    // are emitted as its children.
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // Three weighted panels: position, recent games, coach/team info.
                    HubPanel(RowScopeInstance.weight(Modifier, 0.8f, true), rememberComposableLambda(1211127250, SportLeagueLambda42(detail, group, team, 1), composer), composer, 48)
                    HubPanel(RowScopeInstance.weight(Modifier, 1.4f, true), rememberComposableLambda(548047241, SportLeagueLambda37(detail, 1), composer), composer, 48)
                    HubPanel(RowScopeInstance.weight(Modifier, 1.0f, true), rememberComposableLambda(244189706, SportTabLambda0(detail, team, 12), composer), composer, 48)
                    // Closes the row node opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    StreamUtils.Text_IbK3jfQ("Aktuelle Position", null, Tok.TextHi, StreamUtils.spToPx(17), null, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 196998, 0, 262098)
                    // rank is a var because the standings lookup below may replace it.
                    var rank = detail.rank
                    val points = detail.points
                    // Fall back to the team's rank in the standings table.
                    if (rank.isBlank()) {
                        // For example, if detail.rank is blank and the group has a row with the
                        // same team id and rank "3", the text shown is "3.". If no row matches,
                        // rank stays empty and no rank text is drawn.
                        var found: String? = null
                        if (group != null) {
                            for (row in group.rows) {
                                if (row.team.id == team.id) {
                                    found = row.rank
                                    break
                                }
                            }
                        }
                        rank = found ?: ""
                    }
                    if (!rank.isBlank()) {
                        // Both hidden branches share one group key, while the visible rank and
                        // visible points each have their own key.
                        composer.startReplaceGroup(-1328021212)
                        StreamUtils.Text_IbK3jfQ(rank + ".", null, Tok.TextHi, StreamUtils.spToPx(48), null, FontWeight.ExtraBold, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196992, 12582912, 131026)
                    } else {
                        composer.startReplaceGroup(-1373463120)
                    }
                    composer.end(false)
                    if (!points.isBlank()) {
                        composer.startReplaceGroup(-1327848077)
                        // For example, points "42" become "42 " followed by the translated "Pkt"
                        // label.
                        val label = points + " " + StreamUtils.translate("Pkt")
                        StreamUtils.Text_IbK3jfQ(label, null, Look.Accent2, StreamUtils.spToPx(20), null, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196608, 12582912, 131026)
                    } else {
                        composer.startReplaceGroup(-1373463120)
                    }
                    composer.end(false)
                    val wld = detail.wld
                    // Shows detail.wld, or detail.record when wld is blank.
                    StreamUtils.Text_IbK3jfQ(if (wld.isBlank()) detail.record else wld, null, Muted, StreamUtils.spToPx(15), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 384, 12582912, 131058)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
