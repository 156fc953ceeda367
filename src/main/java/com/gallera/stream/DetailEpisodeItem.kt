/*
 * Builds one episode row of a season list and hands it to TvEpisode. It picks the episode's
 * metadata, a variant from pickVariant and a saved position from progress, then adds focus and
 * click handling. Focus requesters are kept in the shared epReqs map by row index. The focus
 * callback writes the row index into epFocusIdx and focusedIdx.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

@Composable
@Suppress("LongParameterList", "LocalVariableName", "ComplexMethod", "NestedBlockDepth")
fun LazyItemScope.DetailEpisodeItem(
    index: Int,
    items: List<Episode>,
    sn: Int,
    seasonState: MutableIntState,
    group: EpisodeLogic.Group?,
    epMetas: List<EpMeta>,
    progress: Map<Long, ResumeLogic.EpPos>,
    prefQ: MutableState<String>,
    prefLang: MutableState<String>,
    prefLabel: MutableState<String>,
    qCap: Int,
    epFocusIdx: IntArray,
    focusedIdx: MutableIntState,
    onPlay: (Variant?, Item, Episode) -> Unit,
    item: Item,
    epReqs: MutableMap<Int, FocusRequester>
) {
    val ep = items[index]
    val inActive = sn == seasonState.intValue
    // Only rows of the active season with a group use epMetas. With offset 10 and ep.num 12 it
    // looks for meta 2, then, because the offset is positive, for meta 12, and otherwise keeps
    // ep.info.
    val finalMeta = when {
        !inActive || group == null -> ep.info
        else -> {
            val offset = group.offset
            if (group.tmdbSeason >= 0) {
                val candidate = ep.num - offset
                epMetas.firstOrNull { it.num == candidate }
                    ?: if (offset > 0) {
                        epMetas.firstOrNull { it.num == ep.num }
                    } else {
                        null
                    }
                    ?: ep.info
            } else {
                ep.info
            }
        }
    } ?: ep.info

    val variants = pickVariant(ep, prefQ.value, prefLang.value, prefLabel.value, qCap)

    val pos = progress[ResumeLogic.key(ep.season, ep.num)]

    var base: Modifier = Modifier
    if (inActive) {
        // Each index gets one requester, which is reused across recompositions, and only
        // active-season rows receive one.
        val req = epReqs.getOrPut(index) { FocusRequester() }
        base = base.focusRequester(req)
    }

    val focusModifier = base
    val domModifier = remember(inActive, epFocusIdx, index, focusedIdx) {
        {
            if (inActive) epFocusIdx[0] = index
            focusedIdx.intValue = index
        }
    }

    val clickEpisode = remember(pos, onPlay, variants, item, ep) {
        { onPlay(variants, item, ep) }
    }

    TvEpisode(ep, finalMeta, pos, focusModifier, domModifier, clickEpisode)
}
