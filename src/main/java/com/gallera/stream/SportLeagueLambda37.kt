/*
 * Draws parts of a team detail panel as composable lambdas, and classId picks which part. Case 0
 * wraps the classId 2 content in an FRow. Case 1 lists up to three recent games and adds a message
 * when there are none. Any other value shows a coach label and the coach name. Each branch first
 * asks the composer whether it must run, using the changed bits, and otherwise skips to its group
 * end. The recent-games branch emits its row layout nodes directly through the composer and
 * Updater, so every node start, property set and end call has to stay paired and in order.
 */
package com.gallera.stream

import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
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
import androidx.compose.ui.text.style.TextAlign
import com.android.tools.r8.RecordTag

class SportLeagueLambda37(
    private val detail: SportTeamData.Detail,
    private val classId: Byte
) : Function3<Any, GapComposer, Int, Unit> {

    override fun invoke(scope: Any, composer: GapComposer, changed: Int) {
        when (classId.toInt()) {
            0 -> {
                // The body runs unless the changed bits masked with 0x11 equal 16. In that case
                // the composer may keep the previous output and skip to the group end.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The FRow content is this class with classId 2, which draws the trainer label
                    // and the coach name.
                    FRow(
                        null, null, null,
                        rememberComposableLambda(-801904669, SportLeagueLambda37(detail, 2), composer),
                        composer, 24576, 15
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    StreamUtils.Text_IbK3jfQ("Letzte Spiele", null, Tok.TextHi, StreamUtils.spToPx(17), null, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 196998, 0, 262098)
                    // Wraps the whole loop in one replaceable group. The end(false) after the loop
                    // closes it.
                    composer.startReplaceGroup(-1607572274)
                    // One row per recent game: home team, score, away team.
                    for (game in detail.last.take(3)) {
                        val vertical = Alignment.CenterVertically
                        val spacing = StreamUtils.dpToPx(8)
                        // Lays out the row horizontally with children 8 dp apart and vertically
                        // centred.
                        val policy = rowMeasurePolicy(
                            Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                            vertical, composer, 48
                        )
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val modifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                        // Starts a reusable layout node. A new LayoutNode is created only while
                        // inserting; otherwise the existing node is reused.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(LayoutNode.Constructor)
                        } else {
                            composer.useNode()
                        }
                        // Writes the measure policy, composition locals, key hash and modifier
                        // into the node before its children are emitted.
                        Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        Updater.set_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                        // The home and away names each get weight 1 with fill, so they split the
                        // space left beside the score text equally.
                        TeamName(game.home, 2, RowScopeInstance.weight(Modifier, 1.0f, true), true, 22, composer, 27696, 0)
                        StreamUtils.Text_IbK3jfQ(scoreLine(game), RecordTag.m(80, Modifier), Tok.TextHi, StreamUtils.spToPx(16), null, FontWeight.ExtraBold, null, 0L, TextAlign.Center, 0L, 0, false, 0, 0, null, null, true, composer, 196992, 12582912, 130512)
                        TeamName(game.away, 2, RowScopeInstance.weight(Modifier, 1.0f, true), false, 22, composer, 24624, 8)
                        // Closes the node opened by startReusableNode for this game row.
                        composer.end(true)
                    }
                    composer.end(false)
                    // Both branches open a replace group, with different keys, so the end(false)
                    // below always has a group to close. The "Keine Ergebnisse" text appears only
                    // when detail.last is empty.
                    if (detail.last.isEmpty()) {
                        composer.startReplaceGroup(-1607549276)
                        StreamUtils.Text_IbK3jfQ("Keine Ergebnisse", null, Muted, StreamUtils.spToPx(15), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 390, 0, 262130)
                    } else {
                        composer.startReplaceGroup(1658705177)
                    }
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Coach section: a muted label first, then the coach name in the higher-contrast
                // text colour.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val muted = Muted
                    val textSize = StreamUtils.spToPx(15)
                    StreamUtils.Text_IbK3jfQ("Trainer", RecordTag.m(110, Modifier), muted, textSize, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 390, 0, 262128)
                    StreamUtils.Text_IbK3jfQ(detail.coach, null, Tok.TextHi, StreamUtils.spToPx(16), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 384, 12582912, 131058)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
