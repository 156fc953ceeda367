package com.gallera.stream

import org.json.JSONArray

/** The videos of a TMDB "videos.results" array; entries without a key are left out. */
internal fun Trailer.parse(arr: JSONArray?): List<TrailerPick.Video> {
    if (arr == null) return emptyList()
    val out = ArrayList<TrailerPick.Video>(arr.length())
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        val key = o.optString("key").trim()
        if (key.isEmpty()) continue
        out.add(
            TrailerPick.Video(
                key, o.optString("site"), o.optString("type"),
                o.optString("iso_639_1").lowercase(), o.optBoolean("official", false),
            )
        )
    }
    return out
}

/**
 * Best video in [lang] (any language when null): trailers before teasers, official ones first,
 * otherwise in TMDB order.
 */
internal fun Trailer.chooseBest(lang: String?, videos: List<TrailerPick.Video>): TrailerPick.Video? =
    videos.filter { lang == null || it.lang.equals(lang, ignoreCase = true) }
        .sortedWith(compareBy({ if (it.type == "Trailer") 0 else 1 }, { if (it.official) 0 else 1 }))
        .firstOrNull()
