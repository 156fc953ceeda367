/*
 * Sets the produced season list from MetaRepo.tvSeasons only for TV titles that need it and have a
 * positive tmdbId; otherwise the state stays unchanged.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.ProduceStateScope

suspend fun ProduceStateScope<List<EpisodeLogic.TmdbSeason>>.loadTmdbSeasons(
    tmdbId: Int?,
    needTmdbSeasons: Boolean,
    isTv: Boolean,
    ctx: Context
) {
    if (needTmdbSeasons && isTv) {
        tmdbId?.takeIf { tmdbIdValue -> tmdbIdValue > 0 }?.let { tmdbIdValue ->
            value = MetaRepo.tvSeasons(ctx, tmdbIdValue)
        }
    }
}
