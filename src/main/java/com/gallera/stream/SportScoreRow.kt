/*
 * Lays out one match line inside a Row. It shows a muted label made by QrUiKt.dayTime from time,
 * then a home block with the name before the logo. Next comes the score in extra bold, centered
 * text, or "vs" when the score is blank. Last is an away block with the logo before the name. Each
 * team block is opened directly as a layout node: a row measure policy is built, the node is
 * created or reused, and the policy, composition locals, key hash and modifier are written before
 * its children, until composer.end(true) closes it. Both blocks use weight 1 with fill, so they
 * split the width left by the unweighted children equally.
 */
package com.gallera.stream

import androidx.activity.`OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import com.android.tools.r8.RecordTag

class SportScoreRow(
    private val time: Long,
    private val score: String,
    private val homeName: String,
    private val homeLogo: String,
    private val awayLogo: String,
    private val awayName: String,
) : Function3<RowScope, GapComposer, Int, Unit> {

    override fun invoke(
        scope: RowScope,
        composer: GapComposer,
        changed: Int,
    ) {
        var flags = changed
        // If bits 6 are clear, the composer checks whether scope changed and merges in 4 or 2.
        if ((flags and 6) == 0) {
            flags = flags or if (composer.changed(scope)) 4 else 2
        }
        // Execution is refused only when flags masked with 0x13 equals 18 and the composer agrees.
        // For example, flags=2 always runs the body.
        if (!composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
            composer.skipToGroupEnd()
            return
        }
        val textLabel = QrUiKt.dayTime(time)
        val textMuted = UiKt.Muted
        val fontSizePx = J.spx(14)
        val companion = Modifier.Companion
        J.Text_IbK3jfQ(
            textLabel,
            RecordTag.m(170, companion),
            textMuted,
            fontSizePx,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            null,
            true,
            composer,
            384,
            12585984,
            122864,
        )

        // Home side: name followed by logo, aligned to the end
        val fillWeight1 = scope.weight(companion, 1.0f, true)
        val verticalAlignment = Alignment.Companion.CenterVertically
        val spacePx1 = J.dpx(8)
        val horizontalAlignment1 = Alignment.Companion.End
        // Children of the home block are spaced 8 dp apart. The End alignment reaches the
        // arrangement through the wrapper built here.
        val itemRowPolicy = RowKt.rowMeasurePolicy(
            Arrangement.SpacedAligned(
                spacePx1,
                `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(
                    horizontalAlignment1,
                    2.toByte(),
                ),
            ),
            verticalAlignment,
            composer,
            48,
        )
        // The key hash, the locals and the materialized modifier are read before the node opens,
        // and are then written into it by the Updater calls below.
        val hash2 = composer.compositeKeyHashCode.hashCode()
        val currentLocals = composer.currentCompositionLocalScope()
        val fullModifier = AbsoluteAlignment.materializeModifier(composer, fillWeight1)
        composer.startReusableNode()
        val inserting = composer.inserting
        val nodeConstructor = LayoutNode.Constructor
        // On first composition a new LayoutNode is created. Later passes reuse the node already in
        // this slot.
        if (inserting) {
            composer.createNode(nodeConstructor)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
        // Each set_impl stores a value on the current node through the matching ComposeUiNode
        // setter. The same setters are reused for the away node.
        Updater.set_impl(composer, itemRowPolicy, setMeasurePolicy)
        val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
        Updater.set_impl(composer, currentLocals, setLocals)
        val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        Updater.set_impl(composer, hash2, setKeyHash)
        val deactivatedAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
        Updater.reconcile_impl(composer, deactivatedAssertion)
        val setModifier = ComposeUiNode.Companion.SetModifier
        Updater.set_impl(composer, fullModifier, setModifier)
        val primaryColor = Tok.TextHi
        val xp1 = J.spx(16)
        J.Text_IbK3jfQ(
            homeName,
            null,
            primaryColor,
            xp1,
            null,
            null,
            null,
            0L,
            null,
            0L,
            2,
            false,
            1,
            0,
            null,
            null,
            true,
            composer,
            384,
            12586032,
            120818,
        )
        // The logo is 24 dp and comes after the name, so it sits on the score side.
        val lineHeightPx = J.dpx(24)
        QrUiKt.TeamLogo_TDGSqEk(homeLogo, "", lineHeightPx, composer, 48)
        // Closes the home node, so the score text that follows is a sibling inside the outer Row.
        composer.end(true)

        // Score, or "vs" while there is none
        val scoreText = if (score.isBlank()) "vs" else score
        // A blank score, such as "" or "  ", shows "vs" in the muted color. Any other score shows
        // in TextHi.
        val scoreStyleColor = if (score.isBlank()) textMuted else primaryColor
        val scoreFontSize = J.spx(17)
        val scoreWeight = FontWeight.ExtraBold
        J.Text_IbK3jfQ(
            scoreText,
            RecordTag.m(90, companion),
            scoreStyleColor,
            scoreFontSize,
            null,
            scoreWeight,
            null,
            0L,
            TextAlign(3),
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            true,
            composer,
            196608,
            12582912,
            130512,
        )

        // Away side: logo followed by name
        val modifier2 = scope.weight(companion, 1.0f, true)
        val spacePx2 = J.dpx(8)
        // Uses the same 8 dp spacing and vertical alignment as the home block, but a different
        // alignment wrapper. It reuses the node constructor fetched earlier.
        val itemRowPolicy2 = RowKt.rowMeasurePolicy(
            Arrangement.SpacedAligned(
                spacePx2,
                `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte()),
            ),
            verticalAlignment,
            composer,
            48,
        )
        val hash = composer.compositeKeyHashCode.hashCode()
        val currentLocals2 = composer.currentCompositionLocalScope()
        val fullModifier2 = AbsoluteAlignment.materializeModifier(composer, modifier2)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeConstructor)
        } else {
            composer.useNode()
        }
        Updater.set_impl(composer, itemRowPolicy2, setMeasurePolicy)
        Updater.set_impl(composer, currentLocals2, setLocals)
        // Receives the key hash, its setter and the deactivation assertion, which are the same
        // values the home node handled with two separate Updater calls.
        `OperationKt$$ExternalSyntheticLambda0`.m(hash, composer, setKeyHash, composer, deactivatedAssertion)
        Updater.set_impl(composer, fullModifier2, setModifier)
        // The logo comes before the name here, mirroring the home block so that both logos face
        // the score.
        val sizePx2 = J.dpx(24)
        QrUiKt.TeamLogo_TDGSqEk(awayLogo, "", sizePx2, composer, 48)
        val fontSizePx2 = J.spx(16)
        J.Text_IbK3jfQ(
            awayName,
            null,
            primaryColor,
            fontSizePx2,
            null,
            null,
            null,
            0L,
            null,
            0L,
            2,
            false,
            1,
            0,
            null,
            null,
            true,
            composer,
            384,
            12586032,
            120818,
        )
        // Closes the away node, pairing with startReusableNode above.
        composer.end(true)
    }
}
