/*
 * Groups movie items by a normalized title key and by TMDB id, then uses those groups to offer
 * alternative sources, similar titles and labelled variants. index and build fill the shared
 * byTitle and byTmdb maps once per list object, on a background thread when called from the main
 * looper. titles chooses between that shared index and a separate index for lists under 5000
 * items. looseAlternatives and nearTitles read through titles. Lists are compared with ===, so a
 * new list object with equal contents is indexed again.
 */
package com.gallera.stream

import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/** Filmquellen nach normalisiertem Titel (und TMDB-Id) gruppiert.
 *  - große Listen: einmal indiziert, vom Main-Thread aus im Hintergrund gebaut
 *  - kleine Listen (< 5000 Einträge): direkt indiziert, der zuletzt gebaute Index wird wiederverwendet */
object Sources {
    /**
     * The list object that byTitle and byTmdb were built from, compared by reference.
     */
    @Volatile private var idxFor: List<Item>? = null
    @Volatile private var smallFor: ArrayList<Item>? = null
    @Volatile var byTitle: Map<String, List<Item>> = emptyMap()
        private set
    @Volatile var byTmdb: Map<Int, List<Item>> = emptyMap()
        private set
    @Volatile private var smallIdx: Map<String, List<Item>> = emptyMap()
    private val buildLock = Object()
    private val building = AtomicBoolean(false)

    // Zugriffsreihenfolge (accessOrder = true)
    val lastAlts = java.util.LinkedHashMap<String, List<Item>>(16, 0.75f, true)

    fun index(all: List<Item>) {
        if (idxFor === all) return
        // Off the main thread the index is built synchronously under buildLock, so the caller sees
        // the finished maps.
        if (Looper.myLooper() != Looper.getMainLooper()) { build(all); return }
        // On the main thread only one background build runs at a time. A call made meanwhile
        // returns without queueing its list, so byTitle can stay stale until a later call.
        if (!building.compareAndSet(false, true)) return
        Thread({
            try { build(all) } finally { building.set(false) }
        }, "tiviz-sources").start()
    }

    private fun build(all: List<Item>) {
        synchronized(buildLock) {
            // Checked again under the lock because another caller may already have indexed this
            // same list.
            if (idxFor === all) return
            val movies = ArrayList<Item>()
            for (i in all) { if (i.kind == Kind.MOVIE) movies.add(i) }
            val keyCache = HashMap<String, String>(movies.size)
            // keyCache computes MovieMatch.key once per distinct raw title.
            byTitle = movies.groupBy { keyCache.getOrPut(it.title) { MovieMatch.key(it.title) } }
            byTmdb = movies.filter { it.tmdb > 0 }.groupBy { it.tmdb }
            idxFor = all
        }
    }

    /** Titel-Index für [all]: kleine Listen direkt (letzter Index gecacht), sonst der Hintergrund-Index. */
    private fun titles(all: ArrayList<Item>): Map<String, List<Item>> {
        // A small list that is not the shared index is grouped on the calling thread, and only the
        // most recent one is kept.
        if (all !== idxFor && all.size < 5000) {
            if (smallFor === all) return smallIdx
            val movies = all.filter { it.kind == Kind.MOVIE }
            val map = movies.groupBy { MovieMatch.key(it.title) }
            smallIdx = map
            smallFor = all
            return map
        }
        // For a large list on the main thread, this returns the previous map, or an empty one,
        // until the background build finishes.
        index(all)
        return byTitle
    }

    /** Weitere Quellen desselben Titels (Jahr ±1), ohne [exclude], tote Links und 4K; höchstens 6. */
    fun looseAlternatives(item: Item, all: ArrayList<Item>, exclude: Set<String>): List<Pair<Item, Variant>> {
        val byKey = titles(all)
        val key = MovieMatch.key(item.title)
        val year = item.year ?: MovieMatch.yearIn(item.title)
        return byKey[key].orEmpty()
            .filter {
                val candYear = it.year ?: MovieMatch.yearIn(it.title)
                // The year window is ±1: 2010 accepts 2009 to 2011. If either year is unknown, the
                // candidate passes.
                it.id != item.id && it.url !in exclude && !DeadLinks.isDead(it.url)
                    && (year == null || candYear == null || abs(year - candYear) <= 1)
            }
            .map { cand ->
                val quality = VideoInfoStore.get(cand.url)?.first ?: cand.quality
                cand to Variant(cand.url, cand.group, quality, cand.lang)
            }
            // 4K-Quellen werden hier nicht angeboten
            .filter { it.second.quality != "4K" }
            .sortedWith(
                compareBy<Pair<Item, Variant>> { if (it.first.lang == item.lang) 0 else 1 }
                    .thenBy { it.first.group }
            )
            .take(6)
    }

    /** Ähnliche Titel (gleicher Schlüssel-Anfang) außer diesem Eintrag (für den Diagnose-Report). */
    fun nearTitles(item: Item, all: ArrayList<Item>, limit: Int = 30): List<String> {
        // Keys under 3 characters yield nothing. The prefix, up to 8 characters, may match
        // anywhere inside another key, not only at its start.
        val k = MovieMatch.key(item.title); if (k.length < 3) return emptyList()
        val prefix = k.take(minOf(8, k.length))
        return titles(all).entries.asSequence()
            .filter { it.key.contains(prefix) }
            .flatMap { it.value.asSequence() }
            .filter { it.id != item.id }
            .take(limit)
            .map { cand -> "« ${cand.title} » (${cand.group}, ${cand.year ?: "?"}, ${cand.lang}, ${cand.quality ?: "?"})" }
            .toList()
    }

    /** Varianten mit Label aus Qualität, Sprache (nur wenn die Sprachen der Liste abweichen) und Gruppe. */
    fun asVariants(list: List<Item>): List<Variant> {
        // gleiche Labels werden durchnummeriert
        val seen = HashMap<String, Int>()
        return list.map { item ->
            val res = item.quality
            val lang = item.lang
            // The language is shown only if some item in the list has a different one. If every
            // item is "de", no language appears.
            val langTags = lang?.takeIf { it != "?" && list.any { value -> value.lang != it } }
            val chunks = listOfNotNull(res, langTags, item.group.take(18))
                .joinToString(" · ")
                .ifBlank { "Quelle" }
            // Identical labels get numbered: the second "1080p · de · X" becomes "1080p · de · X
            // (2)".
            val count = (seen[chunks] ?: 0) + 1
            seen[chunks] = count
            val itsName = if (count == 1) chunks else "$chunks ($count)"
            val size = VideoInfoStore.get(item.url)?.first ?: item.quality
            Variant(item.url, itsName, size, lang)
        }
    }
}
