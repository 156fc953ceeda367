package com.gallera.stream

// ── Sort-order cache ─────────────────────────────────────────────────────────
// Caches sorted index lists per list state. A different list instance for the
// same key is treated as a cache miss.

internal object VodSortCache {
    // LinkedHashMap in access order; max 8 entries.
    // Key: "$sort|$hash".
    // Value: Pair(fullListInstance, sortedIndices) — identity check via === detects refresh.
    @JvmField
    val sortCache = object : LinkedHashMap<String, Pair<List<Item>, MutableList<Int>>>(8, 0.75f, true) {
        // Access order makes this evict the least recently read or written key once a ninth key is
        // added.
        override fun removeEldestEntry(eldest: Map.Entry<String, Pair<List<Item>, MutableList<Int>>>) =
            size > 8
    }

    // Returns cached sorted index list, or null if no valid cache entry exists.
    @Synchronized fun get(hash: Int, sort: String?, fullList: List<Item>?): List<Int>? {
        if (sort == null || fullList == null) return null
        val key = "$sort|$hash"
        // Reading an access-ordered map reorders it, so even this lookup mutates the map.
        val entry = sortCache[key]
        // A new list with equal content still misses, because only the same instance counts as a
        // hit.
        return if (entry?.first === fullList) entry.second else null
    }
}
