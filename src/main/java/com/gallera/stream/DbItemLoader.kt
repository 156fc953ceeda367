/*
 * Loads one page of a DbItemList from the catalogue database. It reads the page's row ids in one
 * query, builds an Item per row keyed by row id, then stores the map into list.pages and clears
 * the page's loading mark. A failed read stores an empty map, so the page counts as loaded and
 * request does not queue it again.
 */
package com.gallera.stream

internal class DbItemLoader(private val force: Boolean, private val p: Int, private val list: DbItemList) : () -> Unit {
    override fun invoke() {
        // Nicht erzwungene Ladejobs, die mehr als 2 Seiten von der zuletzt gewünschten
        // Seite entfernt sind, verwerfen.
        if (!force && kotlin.math.abs(p - list.want) > 2) {
            synchronized(list.pages) { list.loading.remove(p) }; return
        }
        val s = p * 120; val e = minOf(list.rowids.size, s + 120)
        val myP = p
        // For page 2 of 250 rows, this copies indices 240 to 249.
        val keys = list.rowids.copyOfRange(s, e)
        val pl = list.pl
        val map = runCatching {
            if (keys.isEmpty()) emptyMap()
            else {
                // Column 14 counts occurrences of '{"s":' from the length lost by removing them:
                // three occurrences remove 15 characters, and 15 / 5 = 3. Column 15 counts both
                // 10-character patterns the same way, keeps the larger count, and returns at least
                // 1. Both are null when eps is 900 characters or shorter; column 13 then carries
                // eps itself.
                val items = HashMap<Long, Item>(keys.size * 2)
                // Alle Items der Seite in einer Abfrage lesen; Episodenlisten über 900 Zeichen
                // werden nicht geladen, sondern nur gezählt.
                CatalogDb.db(list.ctx).rawQuery(
                    "SELECT rowid, sid, kind, title, year, url, logo, grp, quality, tvg, lang, tmdb, rating, CASE WHEN length(eps) <= 900 THEN eps END, CASE WHEN length(eps) > 900 THEN (length(eps) - length(replace(eps, '{\"s\":', ''))) / 5 END, CASE WHEN length(eps) > 900 THEN max((length(eps) - length(replace(eps, '\"n\":1,\"t\":', ''))) / 10, (length(eps) - length(replace(eps, '\"n\":0,\"t\":', ''))) / 10, 1) END, added, srv FROM item WHERE rowid IN ("
                        + keys.joinToString(",") + ")", null
                ).use { c ->
                    while (c.moveToNext()) {
                        // Rows with an unknown kind ordinal are left out, so get keeps serving
                        // placeholders for them.
                        val kind = Kind.entries.getOrNull(c.getInt(2)) ?: continue
                        // Columns 14 and 15 become -1 when null, and the boolean before them
                        // records whether column 14 was computed.
                        items[c.getLong(0)] = Item(
                            c.getString(1), kind, c.getString(3), if (c.isNull(4)) null else c.getInt(4),
                            c.getString(5), c.getString(6), c.getString(7), EpisodeJson.inline(c, 13),
                            c.getString(8), c.getString(9), c.getString(10), c.getInt(11), c.getFloat(12), pl,
                            c.getLong(16), c.getInt(17), !c.isNull(14), if (c.isNull(14)) -1 else c.getInt(14),
                            if (c.isNull(15)) -1 else c.getInt(15)
                        )
                    }
                }
                items
            }
        }.onFailure {
            // Any read error is logged, and the page then becomes an empty map.
            Diag.event("CATALOGUE", "Titres illisibles", it)
        }.getOrDefault(emptyMap())
        // Storing and unmarking in one lock means request never sees the page as neither loaded
        // nor loading.
        synchronized(list.pages) { list.pages[myP] = map; list.loading.remove(myP) }
    }
}
