/*
 * Sorts one category's items and caches the result. Kind 0 categories keep their order. Others are
 * sorted by the sort mode, falling back to group rank and then server rank, or by those ranks
 * alone. Source and sorted lists are stored under "name|i" in VodSortCache.m while holding its
 * lock.
 */
package com.gallera.stream

/**
 * Sortiert EINE Kategorie nach dem gewählten Sortiermodus und legt Quell- und
 * sortierte Liste in [VodSortCache.m] ab.
 */
internal suspend fun sortCategoryItems(cat: VCat, i: Int, sortMode: androidx.compose.runtime.MutableIntState): List<Item> {
    val key = cat.name + "|" + i
    val srt = if (cat.kind == 0) cat.items else run {
        // Gruppen- und Server-Rang je Index vorab berechnen; ohne Sortiermodus gilt nur
        // diese Reihenfolge, sonst dient sie als Zweitkriterium.
        val n = cat.items.size
        val kinds = cat.items
        val pos = PlaylistStore.orderOf(cat.pl)
        // Groups missing from the playlist order and negative srv values get Int.MAX_VALUE, so
        // they sort last.
        val gi = IntArray(n) { pos[kinds[it].group] ?: Int.MAX_VALUE }
        val si = IntArray(n) { kinds[it].srv.takeIf { s -> s >= 0 } ?: Int.MAX_VALUE }
        val cmp = Comparator<Int> { a, b -> if (gi[a] != gi[b]) gi[a].compareTo(gi[b]) else si[a].compareTo(si[b]) }
        val dir: Comparator<Int>? = when (sortMode.intValue) {
            1 -> Comparator<Int> { a, b -> kinds[a].title.compareTo(kinds[b].title, ignoreCase = true) }
            // Best rated first; newest added first (by the provider stamp, else the later playlist
            // position), as the catalogue database sorts them (DbListCache).
            2 -> Comparator<Int> { a, b -> kinds[b].rating.compareTo(kinds[a].rating) }
            3 -> Comparator<Int> { a, b -> compareValues(kinds[b].added, kinds[a].added).takeIf { it != 0 } ?: b.compareTo(a) }
            else -> null
        }
        // Under mode 1, the titles "Up" and "up" compare equal, so those items fall back to group
        // rank and then server rank.
        val far = dir?.let { d -> Comparator<Int> { a, b -> d.compare(a, b).takeIf { it != 0 } ?: cmp.compare(a, b) } } ?: cmp
        (0 until n).sortedWith(far).map { cat.items[it] }
    }
    synchronized(VodSortCache) { VodSortCache.m[key] = cat.items to srt }
    return srt
}
