package com.gallera.stream

import android.content.Context

/**
 * Titellisten der Kategorien, deren Filme und Serien in der Katalog-Datenbank liegen, je
 * Kategorie und Sortierung (0 Anbieter, 1 Titel, 2 Bewertung, 3 zuletzt hinzugefügt, wie
 * [CatalogDb.sortedAll]). Ändert sich der Katalog, werden die Listen neu geladen.
 */
object DbListCache {
    /** Hält das Laden an, damit dieselbe Liste nicht zweimal entsteht. */
    val loadLock = Any()
    // Wenige Listen, die zuletzt benutzte bleibt.
    private const val KEEP = 12
    private val lists = LinkedHashMap<Pair<DbRef, Int>, DbItemList>(16, 0.75f, true)
    private var catalogVer = -1

    /** Schon geladene Liste, sonst null. */
    fun get(ref: DbRef, sortMode: Int): List<Item>? = synchronized(lists) {
        if (catalogVer != CatalogDb.version.intValue) {
            lists.clear()
            catalogVer = CatalogDb.version.intValue
        }
        lists[ref to sortMode]
    }

    /**
     * Lädt die Zeilen der Kategorie in der Sortierung [sortMode] und sofort die Seite mit dem
     * Titel an Position [anchor]; die übrigen Seiten lädt die Liste beim Lesen.
     */
    internal fun loadOne(ctx: Context, ref: DbRef, anchor: Int, sortMode: Int): DbItemList {
        (get(ref, sortMode) as? DbItemList)?.let { return it }
        val app = ctx.applicationContext
        val all = CatalogDb.sortedAll(app, ref.dbKey, ref.kind, sortMode, urgent = true)
        val rowids = if (ref.group == null) all else {
            val inGroup = HashSet<Long>()
            val k = ref.dbKey.toString()
            CatalogDb.db(app).rawQuery(
                "SELECT rowid FROM item WHERE pl=? AND gen=(SELECT gen FROM playlist WHERE k=?) AND kind=? AND grp=?",
                arrayOf(k, k, ref.kind.ordinal.toString(), ref.group)
            ).use { c -> while (c.moveToNext()) inGroup.add(c.getLong(0)) }
            all.filter { it in inGroup }.toLongArray()
        }
        val list = DbItemList(app, rowids, ref.pl, ref.kind)
        list.request(anchor.coerceAtLeast(0) / 120, force = true)
        synchronized(lists) {
            lists[ref to sortMode] = list
            while (lists.size > KEEP) lists.remove(lists.keys.first())
        }
        return list
    }
}
