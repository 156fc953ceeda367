package com.gallera.stream

import android.content.Context

/**
 * Séries dont les épisodes sont gardés dans la base du catalogue (Item.epsDb) : l'adresse à lire est
 * retrouvée parmi ces épisodes au moment de la lecture.
 */
object EpisodeDb {
    /**
     * [url] si c'est l'adresse d'un épisode (ou d'une de ses variantes) de la série ; sinon, pour
     * l'adresse de la série elle-même ou une adresse vide, le premier épisode (saison puis numéro).
     */
    fun resolveUrl(context: Context, item: Item, url: String): String {
        if (!item.epsDb) return url
        val episodes = StreamUtils.full(item).episodes
        if (episodes.any { it.url == url || it.variants.any { v -> v.url == url } }) return url
        if (url.isNotBlank() && url != item.url) return url
        return episodes.minWithOrNull(compareBy<Episode>({ it.season }, { it.num }))?.url ?: url
    }
}
