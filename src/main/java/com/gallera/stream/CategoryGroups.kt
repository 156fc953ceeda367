package com.gallera.stream

/**
 * Entries by provider group (the playlist's own categories), in the stored group order of the
 * playlist; groups the order does not know follow in the order they first appear.
 */
fun providerGroups(items: List<Item>, order: Map<String, Int> = PlaylistStore.catOrder): Map<String, List<Item>> {
    val byGroup = LinkedHashMap<String, ArrayList<Item>>()
    for (item in items) byGroup.getOrPut(item.group) { ArrayList() }.add(item)
    val firstSeen = byGroup.keys.withIndex().associate { it.value to it.index }
    val keys = byGroup.keys.sortedWith(compareBy({ order[it] ?: Int.MAX_VALUE }, { firstSeen[it] ?: 0 }))
    val out = LinkedHashMap<String, List<Item>>(keys.size * 2)
    for (k in keys) out[k] = byGroup.getValue(k)
    return out
}

/**
 * Entries by genre from their cached metadata (Genres.categoriesOf: Anime/Animation first, then the
 * TMDB genres); an entry stands in every genre it has. The largest genres come first; entries
 * without metadata are left out.
 */
fun galleraGroups(items: List<Item>): Map<String, List<Item>> {
    val byGenre = HashMap<String, ArrayList<Item>>()
    for (item in items) {
        val meta = MetaRepo.cached(item) ?: continue
        if (meta.tmdbId <= 0) continue
        for (g in Genres.categoriesOf(meta)) byGenre.getOrPut(g) { ArrayList() }.add(item)
    }
    val out = LinkedHashMap<String, List<Item>>(byGenre.size * 2)
    for ((g, list) in byGenre.entries.sortedWith(compareBy({ -it.value.size }, { it.key }))) out[g] = list
    return out
}
