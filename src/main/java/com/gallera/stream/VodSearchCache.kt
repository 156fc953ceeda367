package com.gallera.stream

// Die beiden zuletzt gebauten Suchindizes der Film-/Serien-Suche, je Katalogliste.
object VodSearchCache {
    /** Newest first; whoever changes it holds the lock of VodSearchCache. */
    val idx = ArrayList<SearchIndex>(2)

    /** The index built over this very list (by identity), or null. */
    @Synchronized
    fun get(all: List<Item>): SearchIndex? = idx.firstOrNull { it.all === all }

    /** The cached index of [all], else a new one, kept with the previous one. */
    fun build(all: List<Item>): SearchIndex = synchronized(this) {
        get(all) ?: SearchIndex(all).also {
            idx.add(0, it)
            while (idx.size > 2) idx.removeAt(2)
        }
    }

    /**
     * The query is trimmed first. SERIES uses the series hits, every other kind the movies; one
     * entry per film key and language, then one item per playlist and id.
     */
    fun find(si: SearchIndex, q: String, k: Kind): List<Item> {
        val t = si.find(q.trim())
        val list = if (k == Kind.SERIES) t.second else t.first
        val seen = HashSet<Pair<Int, String>>()
        return list.distinctBy { "${it.mk}|${it.lang}" }
            .filter { seen.add(PlaylistStore.plIndex(it) to it.id) }
    }
}
