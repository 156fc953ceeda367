/*
 * Draws a team badge inside a Column. A full-width box, 70 dp high, centers a 64 dp logo, and when
 * starred it adds a gold star aligned to the top end. Below the box, the team name follows as
 * centered, semibold, 14 sp text. The box node is opened and closed directly on the composer. The
 * star sits in a replace group whose key depends on starred, so toggling it swaps just that group.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

class SportTeamBadge(
    private val name: String,
    private val logoUrl: String,
    private val logoName: String,
    private val bold: Boolean,
    private val starred: Boolean,
) : Function3<ColumnScopeInstance, GapComposer, Int, Unit> {

    override fun invoke(
        scope: ColumnScopeInstance,
        composer: GapComposer,
        changed: Int,
    ) {
        // scope is never checked for change. Only changed masked with 0x11 and its low bit decide
        // whether the body runs.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val companion = Modifier.Companion
            // The height is fixed at 70 dp and the logo is 64 dp, so the centered logo leaves (70
            // - 64) / 2 = 3 dp above and below.
            val boxHeight = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), J.dpx(70))
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
            val hash = composer.compositeKeyHashCode.hashCode()
            val locals = composer.currentCompositionLocalScope()
            val boxMod = AbsoluteAlignment.materializeModifier(composer, boxHeight)
            // Box node holding the logo and the optional star
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, boxPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(composer, locals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            Updater.set_impl(composer, hash, ComposeUiNode.Companion.SetCompositeKeyHash)
            Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl(composer, boxMod, ComposeUiNode.Companion.SetModifier)
            val imageSize = J.dpx(64)
            QrUiKt.TeamLogo_TDGSqEk(logoUrl, logoName, imageSize, composer, 0)
            // Both branches open a replace group with different keys, and the single end(false)
            // below closes whichever one was opened.
            if (starred) {
                composer.startReplaceGroup(1215630505)
                val starColor = DS.Gold
                val starAlignment = Alignment.Companion.TopEnd
                val starModifier = BoxScopeInstance.INSTANCE.align(companion, starAlignment)
                val starSize = J.dpx(18)
                Afr.AppIcon_N8B1yIo(AIcon.Star, starColor, starModifier, starSize, composer, 54, 0)
            } else {
                composer.startReplaceGroup(-982931232)
            }
            composer.end(false)
            // Closes the box node, so the name text is a sibling of the box in the column, not
            // drawn over the logo.
            composer.end(true)
            val primaryColor = Tok.TextHi
            val xp = J.spx(14)
            val defaultFontWeight = FontWeight.SemiBold
            val modifier2 = SizeKt.fillMaxWidth(companion, 1.0f)
            val textAlign = TextAlign(3)
            // The text is centered across the full width, and bold is passed through where the
            // other text calls here pass true.
            J.Text_IbK3jfQ(
                name,
                modifier2,
                primaryColor,
                xp,
                null,
                defaultFontWeight,
                null,
                0L,
                textAlign,
                0L,
                2,
                false,
                2,
                0,
                null,
                null,
                bold,
                composer,
                197040,
                3120,
                120272,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
