/*
 * Draws one lazy-list row: fetches the game at index, checks whether the hub lists channels for
 * it, and passes both to MatchRow.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class GroupedGamesItemContent(
    private val items: List<SportData.Game>,
    private val hub: HubCtx,
    private val timeFirst: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val game = items[index]
        val hasChannels = hub.chans(game).isNotEmpty()
        // Keyed on hub and game, so HubLiveGame is rebuilt only when either changes, not on every
        // recomposition.
        val openGame = remember(hub, game) { HubLiveGame(hub, game) }
        MatchRow(game, hasChannels, timeFirst, openGame)
    }
}
