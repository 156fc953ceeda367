/*
 * Renders one season of a detail screen's episode list as the content of a lazy list item. It
 * filters the item's episodes down to this season, shows a title with the focused episode's
 * position and the season's episode count, then lays the episodes out in a horizontal lazy row.
 * Focus changes on the season column go to DetailScreenLambda13, and the episode cells come from
 * DetailScreenLambda14. Scroll state is kept in a map keyed by season number, so each row keeps
 * its position across recompositions.
 */
package com.gallera.stream

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import kotlinx.coroutines.CoroutineScope

/**
 * Each constructor value is captured once, and invoke reads it on every composition of this list
 * item.
 */
internal class DetailScreenLambda10(
    private val item: Item,
    private val season: Int,
    private val position: Int,
    private val selectedSeason: MutableIntState,
    private val seasonFocus: MutableIntState,
    private val scope: CoroutineScope,
    private val focusListState: LazyListState,
    private val group: EpisodeLogic.Group,
    private val groups: List<*>,
    private val selectedEpisodeState: MutableState<*>,
    private val playingEpisodeState: MutableState<*>,
    private val focusedEpisodeState: MutableState<*>,
    private val episodeIndexMap: Map<*, *>,
    private val episodeListStates: HashMap<*, *>,
    private val focusIndices: IntArray,
    private val focusedIndex: MutableIntState,
    private val onEpisodeFocus: Function3<*, *, *, *>,
    private val seasonListStates: HashMap<Int, LazyListState>,
    private val episodeCount: Int
) : Function3<LazyItemScope, Composer, Int, Unit> {

    @Composable
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Filtering reruns only when the item id or season number changes, and is otherwise reused
        // across recompositions.
        val episodesInSeason = remember(item.id, season) {
            item.episodes.filter { it.season == season }
        }
        // Only the season whose number equals selectedSeason is marked as selected and shows the
        // live focus position.
        val isSeasonSelected = selectedSeason.intValue == season
        // The first season row gets 6 scaled dp of top padding and every later row gets 4.
        val modifier = Modifier.fillMaxWidth().padding(top = ZapyId.scaleDp(if (position == 0) 6 else 4))
        val seasonFocusModifier = modifier.onFocusChanged(
            remember(selectedSeason, season, seasonFocus, scope, focusListState, position) {
                DetailScreenLambda13(season, scope, selectedSeason, seasonFocus, focusListState, position)
            }
        ).focusGroup()

        Column(
            modifier = seasonFocusModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val seasonLabel = J.tr("Staffel " + season)
            // The title position is one-based: a focusedIndex of 2 shows as 3, while unselected
            // seasons always show 1.
            val episodeIndex = if (isSeasonSelected) focusedIndex.intValue + 1 else 1
            TvRowTitle(
                seasonLabel,
                true,
                isSeasonSelected,
                episodeIndex,
                episodesInSeason.size,
                Modifier.padding(start = ZapyId.scaleDp(4), end = ZapyId.scaleDp(32))
            )
            val listModifier = Modifier.fillMaxWidth()
            val stateKey = season
            // The first composition of a season creates its LazyListState, and later compositions
            // reuse the stored one.
            val listState = seasonListStates.getOrPut(stateKey) { LazyListState() }
            val arrangement = Arrangement.spacedBy(ZapyId.scaleDp(8), Alignment.Start)
            LazyRow(
                modifier = listModifier,
                state = listState,
                contentPadding = PaddingValues(top = ZapyId.scaleDp(2), end = ZapyId.scaleDp(60), bottom = ZapyId.scaleDp(14)),
                horizontalArrangement = arrangement,
                content = remember(
                    episodesInSeason, season, episodeIndexMap, focusIndices, focusedIndex, seasonFocus,
                    group, groups, selectedEpisodeState, playingEpisodeState, focusedEpisodeState,
                    onEpisodeFocus, item, episodeListStates
                ) {
                    // The row content is remembered on the listed inputs, so the episode-building
                    // lambda is rebuilt only when one of them changes.
                    DetailScreenLambda14(
                        episodesInSeason, season, episodeIndexMap, focusIndices, focusedIndex, onEpisodeFocus,
                        item, seasonFocus, group, groups, episodeCount, selectedEpisodeState,
                        playingEpisodeState, focusedEpisodeState, episodeListStates
                    )
                }
            )
        }
    }
}
