/*
 * Draws one row of a league leaders table inside a RowScope: the one-based rank, the leader's
 * name, the team logo, the team name, a detail text and the leader's value. The position comes
 * from the constructor, so each list item builds its own instance. Only the name takes a weight,
 * so it gets the width left after the other cells are measured. The value is drawn extra bold in
 * the accent colour.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.android.tools.r8.RecordTag
import kotlin.jvm.functions.Function3

class SportLeagueKtLambda84(
    private val index: Int,
    private val leader: SportLeaders.Leader,
) : Function3<RowScope, GapComposer, Int, Unit> {

    override fun invoke(rowScope: RowScope, composer: GapComposer, itemHash: Int) {
        // Bits 1–2 carry the RowScope change state; when both are clear, the composer is asked and
        // bit 2 (changed) or bit 1 (unchanged) is set.
        val itemHash = if (itemHash and 0b0110 == 0) {
            itemHash or if (composer.changed(rowScope)) 0b0100 else 0b0010
        } else {
            itemHash
        }
        // Drawing is skipped only when the masked flags equal 0b10010 and shouldExecute, given bit
        // 0, allows the skip.
        if (composer.shouldExecute(itemHash and 0b10011 != 0b10010, itemHash and 0b0001)) {
            // The rank shown is one-based, so index 0 prints "1".
            J.Text((this.index + 1).toString(), RecordTag.m(36, Modifier.Companion), UiKt.Muted, J.spx(15), null, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196992, 12582912, 131024)
            J.Text(this.leader.name, rowScope.weight(Modifier.Companion, 1.0f, true), Tok.TextHi, J.spx(16), null, FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 1, 0, null, null, true, composer, 196992, 12585984, 122832)
            // The logo is drawn at 24dp, with an empty string as its second argument.
            QrUiKt.TeamLogo_TDGSqEk(this.leader.teamLogo, "", J.dpx(24), composer, 48)
            J.Text(this.leader.team, RecordTag.m(220, Modifier.Companion), UiKt.Muted, J.spx(15), null, null, null, 0L, null, 0L, 2, false, 1, 0, null, null, true, composer, 384, 12586032, 120816)
            J.Text(this.leader.detail, RecordTag.m(260, Modifier.Companion), UiKt.Muted, J.spx(14), null, null, null, 0L, null, 0L, 2, false, 1, 0, null, null, true, composer, 384, 12586032, 120816)
            J.Text(this.leader.value, RecordTag.m(60, Modifier.Companion), Look.getAccent2_0d7_KjU(), J.spx(18), null, FontWeight.ExtraBold, null, 0L, TextAlign(6), 0L, 0, false, 0, 0, null, null, true, composer, 196608, 12582912, 130512)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
