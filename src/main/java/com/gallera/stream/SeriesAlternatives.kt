package com.gallera.stream

// Same episode of a series in its other entries (other folders or playlists): the alternatives the
// player offers when an episode cannot be played.

/** Episode [se]×[ep] of series entry [ch]: its file or versions, without the URLs of [exclude]. */
internal fun episodeIn(ch: Item, se: Int, ep: Int, exclude: Set<String>): List<Pair<Item, Variant>> {
    val hit = ch.episodes.firstOrNull { it.season == se && it.num == ep } ?: return emptyList()
    val versions = hit.variants.ifEmpty { listOf(Variant(hit.url, hit.quality ?: ch.group, hit.quality, ch.lang)) }
    return versions.filter { it.url !in exclude }.map { ch to it }
}

/** Level of a version like PlaybackPrefs.cap: 4 = UHD, 3 = 1080p, 2 = 720p, 1 = SD or unknown. */
internal fun variantLevel(v: Variant): Int {
    val q = (v.quality ?: v.label).uppercase()
    return when {
        "4K" in q || "UHD" in q || "2160" in q -> 4
        "FHD" in q || "1080" in q -> 3
        "HD" in q || "720" in q -> 2
        else -> 1
    }
}

/**
 * The episode in every other series entry of [pool], versions above level [maxQ] left out, best
 * level first.
 */
internal fun findAll(owner: Item, pool: List<Item>, se: Int, ep: Int, exclude: Set<String>, maxQ: Int): List<Pair<Item, Variant>> =
    pool.asSequence()
        .filter { it.id != owner.id && it.kind == Kind.SERIES }
        .flatMap { episodeIn(it, se, ep, exclude).asSequence() }
        .filter { variantLevel(it.second) <= maxQ }
        .distinctBy { it.second.url }
        .sortedByDescending { variantLevel(it.second) }
        .toList()
