/*
 * Draws one match row inside a RowScope: a leading status box, a middle section and a trailing
 * icon row, all written into the same composer. The box shows the kick-off time from hhmm when
 * value is set and the game has not started; otherwise it shows MatchStatus. For a solo game the
 * middle shows the title, the note and the first entrant. For other games it shows the home name,
 * the score line and the away name. The icon row shows a Play icon when highlight is set and a
 * Star for games that SportHubFavs treats as favourites. Each layout node is started, filled and
 * ended in a fixed order.
 */
package com.gallera.stream

import androidx.activity.`OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import com.android.tools.r8.RecordTag

class SportUiLambda19(
  private val `game`: SportData.Game,
  private val `value`: Boolean,
  private val `highlight`: Boolean,
) : Function3<RowScope, Composer, Int, Unit> {
  public override fun invoke(
    p0: RowScope,
    p1: Composer,
    p2: Int,
  ) {
    val `$this$Row`: RowScope = p0
    val `$p$composable` = p1 as GapComposer
    var `$dirty`: Int = p2
    // The composer is asked whether the RowScope changed only when the caller left both low bits
    // clear. A changed scope records 4 and an unchanged one records 2.
    if ((`$dirty` and 6) == 0) {
      `$dirty` = `$dirty` or if (`$p$composable`.changed(`$this$Row`)) 4 else 2
    }
    // Example: an unchanged scope with p2 = 16 gives $dirty 18, and 18 and 0x13 is 18, so the
    // first argument is false and the body may be skipped. A changed scope gives 20, and 20 and
    // 0x13 is 16, which makes it true.
    if (`$p$composable`.shouldExecute((`$dirty` and 0x13) != 18, `$dirty` and 1)) {
      val companion = Modifier.Companion
      // Status / kick-off box
      val boxModifier = RecordTag.m(150, companion)
      // The box places its children at the top start and does not pass minimum constraints through
      // to them.
      val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
      // The key hash, the local scope and the materialized modifier are all read before the node
      // starts, so they belong to the current composition position.
      val boxHash = `$p$composable`.compositeKeyHashCode.hashCode()
      val boxLocals = `$p$composable`.currentCompositionLocalScope()
      val boxMaterialized = `$p$composable`.materializeModifier(boxModifier)
      // startReusableNode must come before createNode or useNode. A new LayoutNode is built only
      // while inserting; on recomposition useNode reuses the existing one.
      `$p$composable`.startReusableNode()
      val constructor = LayoutNode.Constructor
      if (`$p$composable`.inserting) {
        `$p$composable`.createNode(constructor)
      } else {
        `$p$composable`.useNode()
      }
      val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
      // These Updater writes set the measure policy, the locals, the key hash and the modifier on
      // the node just created or reused. They must come after createNode or useNode and before any
      // children.
      Updater<ComposeUiNode>(`$p$composable`).set(boxPolicy, setMeasurePolicy)
      val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
      Updater<ComposeUiNode>(`$p$composable`).set(boxLocals, setLocals)
      val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
      val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
      `OperationKt$$ExternalSyntheticLambda0`.m(boxHash, `$p$composable`, setKeyHash, `$p$composable`, applyOnDeactivated)
      val setModifier = ComposeUiNode.Companion.SetModifier
      Updater<ComposeUiNode>(`$p$composable`).set(boxMaterialized, setModifier)
      // The kick-off time shows only when value is set, state is 0 and statusKind returns 0. If
      // value is false, MatchStatus is always used.
      if (`value` && `game`.state == 0 && statusKind(`game`) == 0) {
        // Each branch opens a replace group with its own key, so switching between the kick-off
        // time and the status does not reuse the other branch's slots.
        `$p$composable`.startReplaceGroup(435418525)
        val kickoff = hhmm(`game`.start)
        val barWidth = SEARCH_BAR_MAX_W
        J.Text_IbK3jfQ(kickoff, null, Look.getAccent2_0d7_KjU(), J.spx(17), null, FontWeight.Bold, null, 0L,
          null, 0L, 0, false, 0, 0, null, null, true, `$p$composable`, 196608, 12582912, 131026)
        // end(false) closes this replace group, and the end(true) below closes the box node.
        `$p$composable`.end(false)
      } else {
        `$p$composable`.startReplaceGroup(-1925613046)
        MatchStatus(`game`, false, `$p$composable`, 0, 2)
        `$p$composable`.end(false)
      }
      `$p$composable`.end(true)

      // score may be null. It is read once and is used only to size the score text in the
      // head-to-head branch.
      val solo = `game`.solo
      val home = `game`.home
      val score = home.score
      if (solo) {
        // Single-event game: title line plus the leading entrant
        `$p$composable`.startReplaceGroup(1452191017)
        // A weight of 1 with fill on lets the column take the row space that the unweighted
        // siblings leave.
        val columnModifier = with(`$this$Row`) { companion.weight(1.0f, true) }
        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, `$p$composable`, 0)
        val columnHash = `$p$composable`.compositeKeyHashCode.hashCode()
        val columnLocals = `$p$composable`.currentCompositionLocalScope()
        val columnMaterialized = `$p$composable`.materializeModifier(columnModifier)
        `$p$composable`.startReusableNode()
        if (`$p$composable`.inserting) {
          `$p$composable`.createNode(constructor)
        } else {
          `$p$composable`.useNode()
        }
        Updater<ComposeUiNode>(`$p$composable`).set(columnPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(`$p$composable`).set(columnLocals, setLocals)
        `OperationKt$$ExternalSyntheticLambda0`.m(columnHash, `$p$composable`, setKeyHash, `$p$composable`, applyOnDeactivated)
        Updater<ComposeUiNode>(`$p$composable`).set(columnMaterialized, setModifier)
        // Blank parts are dropped before joining. A title "Race" with a blank note shows just
        // "Race", and two blank parts give an empty string.
        val parts = listOf(`game`.title, `game`.note).filter { !it.isBlank() }
        J.Text_IbK3jfQ(parts.joinToString(" \u00b7 "), null,
          Tok.TextHi, J.spx(17), null, FontWeight.SemiBold, null, 0L, null, 0L, 2, false, 1, 0, null,
          null, true, `$p$composable`, 196992, 12586032, 120786)
        // Only the first entry of field is used. The strings passed on are "1. ", its name, and
        // its value after two spaces, or an empty string when the value is blank.
        val entrant = `game`.field.firstOrNull()
        if (entrant != null) {
          val detail = entrant.value
          `$p$composable`.startReplaceGroup(1781479451)
          J.Text_IbK3jfQ(`OperationKt$$ExternalSyntheticLambda0`.m("1. ", entrant.name,
            if (!detail.isBlank()) "  " + detail else ""), null, Muted, J.spx(14), null,
            null, null, 0L, null, 0L, 0, false, 1, 0, null, null, true, `$p$composable`, 384, 12585984, 122866)
        } else {
          // An empty field still opens a replace group, under a different key, so the end(false)
          // below always has a group to close.
          `$p$composable`.startReplaceGroup(1764052305)
        }
        // The closing order matters: first the entrant group, then the column node with end(true),
        // then the solo replace group.
        `$p$composable`.end(false)
        `$p$composable`.end(true)
        `$p$composable`.end(false)
      } else {
        // Head-to-head game: home team, score, away team
        `$p$composable`.startReplaceGroup(1452727503)
        // Home and away each get weight 1 with fill, so they share the space left on both sides of
        // the score text.
        TeamName(home, `game`.state, with(`$this$Row`) { companion.weight(1.0f, true) }, true, 0, `$p$composable`, 3072, 16)
        val line = scoreLine(`game`)
        // The score line is Muted while state is 0 and uses Tok.TextHi otherwise.
        val color = if (`game`.state == 0) Muted else Tok.TextHi
        // A score of at most six characters, or none, gets size 20 and 110 as the first
        // RecordTag.m value. A longer one such as "10 - 12" (seven characters) gets size 14 and
        // 240.
        val scoreSize = J.spx(if ((score?.length ?: 0) <= 6) 20 else 14)
        val weight = FontWeight.ExtraBold
        J.Text_IbK3jfQ(line, RecordTag.m(if ((score?.length ?: 0) > 6) 240 else 110, companion), color, scoreSize,
          null, weight, null, 0L, TextAlign.Center, 0L, 0, false, 2, 0, null, null, true, `$p$composable`,
          196608, 12585984, 122320)
        TeamName(`game`.away, `game`.state, with(`$this$Row`) { companion.weight(1.0f, true) }, false, 0, `$p$composable`, 0, 24)
        `$p$composable`.end(false)
      }

      // Trailing icons
      val iconsModifier = RecordTag.m(64, companion)
      // The icon row spaces its children by J.dpx(8) with Alignment.End and centres them
      // vertically.
      val spacing = J.dpx(8)
      val horizontal = Alignment.End
      val iconsPolicy = rowMeasurePolicy(Arrangement.SpacedAligned(spacing,
        `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(horizontal, 2.toByte())),
        Alignment.CenterVertically, `$p$composable`, 48)
      val iconsHash = `$p$composable`.compositeKeyHashCode.hashCode()
      val iconsLocals = `$p$composable`.currentCompositionLocalScope()
      val iconsMaterialized = `$p$composable`.materializeModifier(iconsModifier)
      `$p$composable`.startReusableNode()
      if (`$p$composable`.inserting) {
        `$p$composable`.createNode(constructor)
      } else {
        `$p$composable`.useNode()
      }
      Updater<ComposeUiNode>(`$p$composable`).set(iconsPolicy, setMeasurePolicy)
      Updater<ComposeUiNode>(`$p$composable`).set(iconsLocals, setLocals)
      `OperationKt$$ExternalSyntheticLambda0`.m(iconsHash, `$p$composable`, setKeyHash, `$p$composable`, applyOnDeactivated)
      Updater<ComposeUiNode>(`$p$composable`).set(iconsMaterialized, setModifier)
      // The Play icon in the accent colour appears only when highlight is set. Otherwise an empty
      // group keeps the structure the same.
      if (`highlight`) {
        `$p$composable`.startReplaceGroup(1072282410)
        val barWidth = SEARCH_BAR_MAX_W
        val accent = Look.getAccent2_0d7_KjU()
        val iconSize = J.dpx(18)
        Afr.AppIcon_N8B1yIo(AIcon.Play, accent, null, iconSize, `$p$composable`, 6, 4)
      } else {
        `$p$composable`.startReplaceGroup(-1137291388)
      }
      `$p$composable`.end(false)
      // The Star icon in DS.Gold appears only for games that SportHubFavs.isFavGame accepts.
      if (SportHubFavs.isFavGame(`game`)) {
        `$p$composable`.startReplaceGroup(1072285226)
        val gold = DS.Gold
        val iconSize = J.dpx(18)
        Afr.AppIcon_N8B1yIo(AIcon.Star, gold, null, iconSize, `$p$composable`, 54, 4)
      } else {
        `$p$composable`.startReplaceGroup(-1137291388)
      }
      `$p$composable`.end(false)
      // This closes the icon row node. The box and the middle section are already closed, so every
      // group opened in this pass is now closed.
      `$p$composable`.end(true)
    } else {
      // When skipping is allowed, nothing is emitted again and the earlier output for this group
      // stays.
      `$p$composable`.skipToGroupEnd()
    }
  }
}
