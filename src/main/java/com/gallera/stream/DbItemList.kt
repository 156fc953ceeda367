/*
 * Presents a fixed array of database row ids as a read-only list of items, loaded in pages of 120.
 * get returns a loaded item, or starts loading its page and returns a placeholder. request runs a
 * DbItemLoader directly or on a single-threaded IO scope, then bumps ver so Compose readers of get
 * read again. pages and loading are shared with the loader and only touched under the lock on
 * pages.
 */
package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fenster-Liste über den CatalogDb-rowids eines Kategorie-Sets: Items werden seitenweise
 * (120 pro Seite) per rowid nachgeladen.
 */
internal class DbItemList(
    val ctx: android.content.Context,
    val rowids: LongArray,
    val pl: Int,
    val kind: Kind
) : AbstractList<Item>() {
    var ver by mutableIntStateOf(0)
    /** Geladene Seiten (Seitennummer -> rowid -> Item); dient zugleich als Lock für [loading]. */
    val pages = object : LinkedHashMap<Int, Map<Long, Item>>(16, 0.75f, true) { override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, Map<Long, Item>>?) = size > 8 }
    /** Zuletzt angeforderte Seite: nicht erzwungene Ladejobs, die mehr als 2 Seiten davon
     *  entfernt sind, werden verworfen. */
    @Volatile var want = 0
    /**
     * Pages whose load is queued or running, so a second job for the same page is not started.
     */
    val loading = HashSet<Int>()
    override val size get() = rowids.size
    override fun get(index: Int): Item {
        // Lesen registriert die Abhängigkeit vom Ladestand
        ver
        // For example, index 250 falls in page 2, which covers indices 240 to 359.
        val p = index / 120
        synchronized(pages) { pages[p] }?.get(rowids[index])?.let { return it }
        // Seite noch nicht geladen: Laden anstoßen und einen Platzhalter liefern.
        request(p, force = false)
        // The first field joins a NUL character, "ph" and the row id, so each unloaded slot gets a
        // distinct value.
        return Item("\u0000ph" + rowids[index], kind, "", null, "", null, "", pl = pl)
    }
    /**
     * Finds only items whose page is loaded, by scanning that page's index range for the matching
     * row id.
     */
    override fun indexOf(element: Item): Int {
        synchronized(pages) {
            for ((p, page) in pages)
                for ((rid, it) in page)
                    if (it == element) { val s = p * 120; val e = minOf(rowids.size, s + 120)
                        for (i in s until e) if (rowids[i] == rid) return i }
        }
        return -1
    }
    override fun lastIndexOf(element: Item) = indexOf(element)
    override fun contains(element: Item) = synchronized(pages) {
        pages.values.any { page -> page.values.any { it == element } }
    }
    fun request(p: Int, force: Boolean) {
        // With 250 rows, pages 0 to 2 are valid, because page 3 would start at 360, which is not
        // below 250.
        if (p < 0 || p * 120 >= rowids.size) return
        // Set even when the page is already present, so queued jobs far from this page get
        // dropped.
        want = p
        synchronized(pages) {
            // add returns false while the page is loading, so the check and the marking happen
            // under one lock.
            if (pages.containsKey(p) || !loading.add(p)) return
        }
        val job = DbItemLoader(force, p, this)
        // Forced loads run on the caller's thread and do not bump ver.
        if (force) job()
        else scope.launch {
            job()
            // Versionszahl erhöhen, damit Leser von [get] die neue Seite sehen.
            val have = synchronized(pages) { pages.containsKey(p) }
            // A dropped job stores nothing, so there is no bump, and its page can be requested
            // again.
            if (have) ver = ver + 1
        }
    }
    companion object {
        // Seitenbefüllung sequenziell auf einem Hintergrund-Thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    }
}
