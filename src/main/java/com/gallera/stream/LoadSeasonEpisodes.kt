package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

    internal suspend fun loadSeasonEpisodes(item: Item, isTv: Boolean, tid: Int?, metaSeason: Int, group: EpisodeLogic.Group?, imdbId: String?, epCache: MutableState<Map<Int, List<*>>>, epLoading: MutableState<Boolean>, season: MutableIntState) {
        if (item.kind != Kind.SERIES || !isTv) return
        val id = tid ?: return
        // Season 0 is accepted; only negative seasons and non-positive ids are skipped.
        if (id <= 0 || metaSeason < 0) return
        if (epCache.value[metaSeason] != null) return
        epLoading.value = true
        // Pass the IMDb id only when there is no group, or the group has no offset and is the selected season.
        val passed = if (group != null && (group.offset != 0 || metaSeason != season.intValue)) null else imdbId
        val eps = MetaRepo.season(id, metaSeason, passed)
        // A new map is assigned so the state change is observed; this function never removes
        // cached seasons.
        epCache.value = epCache.value + (metaSeason to eps)
        epLoading.value = false
    }
