/*
 * Fills a lazy list for a league page according to the selected tab string. The tabs show
 * standings groups, scheduled games, results, the first leader category, or the remaining
 * categories. Any other tab value gives an overview that combines shortened versions of each. Data
 * arrives through State objects, and a null value is treated as an empty list everywhere except
 * the overview's games section, which shows a loading item instead. Section titles in the overview
 * switch tabs by writing to tabState.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class SportLeagueLambda4(
    private val enabled: Boolean,
    private val tab: String,
    private val ctx: HubCtx,
    private val leadersTab: String,
    private val league: SportData.League,
    private val standings: State<List<SportStandings.Group>?>,
    private val games: State<List<SportData.Game>?>,
    private val leaders: State<List<SportLeaders.Category>?>,
    private val tabState: MutableState<String>
) : Function1<LazyListScope, Unit> {

    override fun invoke(content: LazyListScope) {
        // Team rows get a click handler only when enabled is true. A row whose team id is blank
        // does nothing when clicked.
        var teamClick: ((SportStandings.Row) -> Unit)? = null
        if (enabled) {
            teamClick = { row -> if (row.team.id.isNotBlank()) ctx.nav.open(HubPage.Team(league, row.team)) }
        }
        if (tab == "Tabelle") {
            val list = standings.value ?: emptyList()
            for (group in list) {
                standingsItems(content, group, null, teamClick)
            }
        } else if (tab == "Spielplan") {
            // The boolean passed to gameList is true for the Spielplan tab and false for the
            // Ergebnisse tab; both use the same games state.
            gameList(content, games.value, ctx, true)
        } else if (tab == "Ergebnisse") {
            gameList(content, games.value, ctx, false)
        } else if (tab == leadersTab) {
            val list = leaders.value ?: emptyList()
            val category = list.firstOrNull()
            if (category != null) {
                leaderItems(content, category, league, ctx, 25)
            }
        } else if (tab == "Statistik") {
            val list = leaders.value ?: emptyList()
            // Shows every leader category except the first one, which the leaders tab already
            // displays, with at most 10 entries each.
            for (category in list.drop(1)) {
                leaderItems(content, category, league, ctx, 10)
            }
        } else {
            // Overview: recent games, a short standings table and the top leader category.
            val sorted = (games.value ?: emptyList()).sortedWith(TrackMemorySetComparator(14))
            content.item(key = "tt") { HubSectionTitle("Spiele", false, "Spielplan") { tabState.value = "Spielplan" } }
            // A null list shows the loading item, and a loaded empty list shows the empty message.
            // In both cases the items call below then adds zero rows.
            if (games.value == null) {
                content.item(key = "tl") { HubLoading("Lade Spiele …") }
            } else if (sorted.isEmpty()) {
                content.item(key = "te") { HubEmpty(AIcon.Info, "Keine Spiele", "In den nächsten Tagen ist in dieser Liga nichts angesetzt.") }
            }
            // Shows at most 20 sorted games. The key and content lambdas look up games in shown by
            // their position.
            val shown = sorted.take(20)
            val keyLambda = SportHubLambda0(28)
            val size = shown.size
            val uiFieldLambda = UiFieldLambda(keyLambda, shown, 10)
            val sportHubGroupedGamesItems3 = { _: Int -> null }
            @Suppress("UNCHECKED_CAST")
            content.items(size, uiFieldLambda as (Int) -> Any, sportHubGroupedGamesItems3) { HubFavoriteItem(shown, ctx, 6)(this, it) }
            val group = (standings.value ?: emptyList()).firstOrNull()
            if (group != null) {
                content.item(key = "st") { HubSectionTitle("Tabelle", false, "Alle zeigen") { tabState.value = "Tabelle" } }
                // The overview table copies the first group but keeps only its first five rows.
                standingsItems(content, SportStandings.Group(group.name, group.cols, group.rows.take(5)), null, teamClick)
            }
            val category = (leaders.value ?: emptyList()).firstOrNull()
            if (category != null) {
                content.item(key = "lt") { HubSectionTitle(leadersTab, false, "Alle zeigen") { tabState.value = leadersTab } }
                // The overview shows the top three entries of the first leader category.
                leaderItems(content, category, league, ctx, 3)
            }
        }
    }
}
