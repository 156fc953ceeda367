/*
 * Shows a team's short name in 17 sp text. The winner is drawn extra bold and any other team
 * semibold. In column 2, a team that did not win is muted once a score exists. alignEnd picks
 * which edge the text aligns to.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

class SportTeamText(
    private val team: SportData.Team,
    private val column: Int,
    private val alignEnd: Boolean,
) : Function2<GapComposer, Int, Unit> {

    override fun invoke(
        composer: GapComposer,
        changed: Int,
    ) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val shortName = team.short_
            val isWinner = team.winner

            // Losing side of a scored match is dimmed
            val primaryColor =
                if (column == 2 && !isWinner && team.score != null) UiKt.Muted else Tok.TextHi
            val fontSizePx = J.spx(17)
            val fontWeightConfig = if (isWinner) FontWeight.ExtraBold else FontWeight.SemiBold
            // The values 6 and 5 are TextAlign End and Start, so alignEnd pushes the name to the
            // trailing edge.
            val textAlignValue = if (alignEnd) 6 else 5

            J.Text_IbK3jfQ(
                shortName,
                null,
                primaryColor,
                fontSizePx,
                null,
                fontWeightConfig,
                null,
                0L,
                TextAlign(textAlignValue),
                0L,
                2,
                false,
                1,
                0,
                null,
                null,
                true,
                composer,
                0,
                12586032,
                120274,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
