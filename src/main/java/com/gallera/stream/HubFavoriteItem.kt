/*
 * Renders one game from a shared list as a hub lazy-list entry, with the composable picked by the
 * op byte fixed at construction. Each invoke call reads data at the given index and builds a
 * MatchRow, MatchCard, UpcomingRow or ResultRow. Taps go through hubLiveAction with an action code
 * that differs per branch. HubCtx is shared by every branch.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// =============================================
//  FAVORITE / SECTION ROW
// =============================================

/**
 * HubFavoriteItem -- renders one game of a hub lazy list; `op` selects the layout.
 */
class HubFavoriteItem(
    private val data: List<SportData.Game>,
    private val hc: HubCtx,
    private val op: Byte
) {
    @Composable
    operator fun invoke(sc: LazyItemScope, i: Int) {
        // Throws IndexOutOfBoundsException when i is outside data, so the list's item count must
        // match data.size.
        val item = data[i]
        when (op.toInt()) {
            0 -> {
                // Channels only set the camera flag: any channel makes it true.
                val c = hc.chans(item)
                // remember keyed on hc and item keeps the same tap lambda across recompositions
                // and rebuilds it only when either key changes.
                MatchRow(item, c.isNotEmpty(), onTap = remember(hc, item) { hubLiveAction(5, hc, item) })
            }
            1 -> {
                val c = hc.chans(item)
                MatchRow(item, c.isNotEmpty(), true, remember(hc, item) { hubLiveAction(0, hc, item) })
            }
            2 -> {
                MatchCard(item, false, null, onTap = remember(hc, item) { hubLiveAction(3, hc, item) })
            }
            3 -> {
                MatchCard(item, true, null, onTap = remember(hc, item) { hubLiveAction(1, hc, item) })
            }
            4 -> {
                MatchRow(item, hasCam = false, onTap = remember(hc, item) { hubLiveAction(6, hc, item) })
            }
            5 -> {
                UpcomingRow(item, hc)
            }
            6 -> {
                val c = hc.chans(item)
                MatchRow(item, c.isNotEmpty(), onTap = remember(hc, item) { hubLiveAction(7, hc, item) })
            }
            7 -> {
                UpcomingRow(item, hc)
            }
            8 -> {
                // A scoreLine result of "vs" becomes an empty score; any other string passes
                // through unchanged.
                ResultRow(
                    time = item.start,
                    homeName = item.home.short_,
                    homeLogo = item.home.logo,
                    awayName = item.away.short_,
                    awayLogo = item.away.logo,
                    score = scoreLine(item).takeIf { it != "vs" } ?: "",
                    onClick = remember(hc, item) { hubLiveAction(8, hc, item) }
                )
            }
            9 -> {
                UpcomingRow(item, hc)
            }
            10 -> {
                ResultRow(
                    time = item.start,
                    homeName = item.home.short_,
                    homeLogo = item.home.logo,
                    awayName = item.away.short_,
                    awayLogo = item.away.logo,
                    score = scoreLine(item).takeIf { it != "vs" } ?: "",
                    onClick = remember(hc, item) { hubLiveAction(9, hc, item) }
                )
            }
            else -> {
                // Any op outside 0 to 10 lands here, as a camera-less MatchRow with action code
                // 10.
                MatchRow(item, hasCam = false, onTap = remember(hc, item) { hubLiveAction(10, hc, item) })
            }
        }
    }
}
