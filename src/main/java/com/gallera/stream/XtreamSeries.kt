package com.gallera.stream

import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/*
 * On-demand loading of a lazy Xtream Codes series. The imported Item carries only
 * placeholder episodes; [load] pulls the provider's series info for each referenced
 * series id and returns the Item with real episodes. Results are cached in memory.
 */
internal object XtreamSeries {

    /**
     * Access order means even a read reorders entries, so every access goes through the object's
     * monitor (resolved and the block in load).
     */
    val cache = LinkedHashMap<String, Pair<Item, Long>>(32, 0.75f, true)  // key -> (item, loadedAt ms), access order

    /** Series-level info fields from the provider, keyed by [ck]. */
    val infos = HashMap<String, Map<String, String>>()
    /** First http backdrop_path URL of a series, keyed by [ck]. */
    val backdrops = HashMap<String, String>()

    // Every queued fetch goes through this single-permit gate with a pause afterwards,
    // so requests never overlap.
    val queue = Semaphore(1)
    private const val POLITE_DELAY_MS = 150L

    /** Failed loads are remembered for the lifetime of the process and not retried. */
    val failed: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    suspend fun loadQueued(item: Item): Item? {
        val hit = resolved(item)
        // resolved returns the same instance on a miss or for a non-lazy item, so only a different
        // reference counts as a hit.
        if (hit !== item) return hit                      // cache hit never touches the gate
        // The key is checked before acquiring the gate, so known failures never wait in line.
        if (ck(item) in failed) return null               // known dead
        queue.acquire()
        try {
            // Another caller may have loaded this series while this one waited for the permit.
            val again = resolved(item)
            if (again !== item) return again              // resolved while we waited
            val loaded = withContext(Dispatchers.IO) {
                runCatching { load(item) }.getOrNull()
            }
            // A load that threw and one that found no episodes are both recorded, and neither is
            // retried.
            if (loaded == null) failed.add(ck(item))
            // The pause runs while the permit is still held, so the next fetch starts at least 150
            // ms after this one ends.
            delay(POLITE_DELAY_MS)
            return loaded
        } finally { queue.release() }
    }

    /** Cache key: playlist index and item id. */
    fun ck(item: Item) = "${PlaylistStore.plIndex(item)}|${item.id}"

    fun parseEpisodes(ref: XtreamApiLogic.SeriesRef, root: JSONObject): List<Episode> {
        val out = ArrayList<Episode>()

        // seasonFallback is used when the entry has no season of its own or forceSeason is set
        fun addAll(arr: JSONArray?, seasonFallback: Int, forceSeason: Boolean) {
            if (arr == null) return
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("id").trim()
                if (id.isEmpty()) continue
                val parsedSeason = o.optString("season").trim().toIntOrNull()
                // A numeric season key overrides the entry's own season. A non-numeric key only
                // supplies a fallback of 1.
                val season = if (forceSeason || parsedSeason == null) seasonFallback else parsedSeason
                // Without a usable episode_num, the 1-based position in the array is used.
                val num = o.optString("episode_num").trim().toIntOrNull() ?: (i + 1)
                // Default "Episode N" labels are shared through a small cache
                val label = if (num in 0 until 2000) {
                    Afr.CACHE[num] ?: "Episode $num".also { Afr.CACHE[num] = it }
                } else "Episode $num"
                val ext = XtreamApiLogic.extOf(o.optString("container_extension"), "mkv")
                val url = "${ref.host}/series/${ref.user}/${ref.pass}/$id.$ext"
                val rawTitle: String? = o.optString("title")
                val info: Map<String, String> = o.optJSONObject("info")?.let { obj ->
                    val m = HashMap<String, String>()
                    val keys = obj.keys()
                    while (keys.hasNext()) {
                        val k = keys.next()
                        val v = obj.opt(k)
                        if (v is String || v is Number) m[k] = v.toString()
                    }
                    m
                } ?: emptyMap()
                fun field(key: String): String? = info[key]?.trim()?.takeIf { it.isNotEmpty() }
                val image = (field("movie_image") ?: field("cover_big") ?: field("cover"))
                    ?.takeIf { it.startsWith("http") }
                val plot = field("plot") ?: field("description")
                // duration_secs, else "h:m:s"
                val seconds = field("duration_secs")?.toIntOrNull()
                    ?: field("duration")?.split(":")?.mapNotNull { it.trim().toIntOrNull() }
                        ?.takeIf { it.size == 3 }?.let { it[0] * 3600 + it[1] * 60 + it[2] }
                // A decimal comma is accepted, so "7,5" becomes 7.5. Zero and negative ratings are
                // dropped.
                val rating = field("rating")?.replace(',', '.')?.toDoubleOrNull()?.takeIf { it > 0.0 }
                val aired = field("releasedate") ?: field("air_date")
                val name = rawTitle?.trim()
                    ?.let { t -> XtreamApiLogic.EP_PREFIX.find(t)?.let { m -> t.substring(m.range.last + 1).trim() } ?: t }
                    ?.takeIf { it.isNotEmpty() }
                    ?: field("name")
                // Rating and air date alone do not create metadata.
                val meta = if (image == null && plot == null && seconds == null && name == null) null
                    else EpMeta(num, name, plot, image, rating, null,
                                seconds?.let { ((it + 30) / 60).takeIf { m -> m > 0 } }, aired)
                out.add(Episode(season, num, label, url, info = meta))
            }
        }

        // In the array form, the position (i + 1) is the season fallback.
        when (val episodes = root.opt("episodes")) {
            is JSONObject -> {
                val keys = episodes.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    val season = k.trim().toIntOrNull()
                    addAll(episodes.optJSONArray(k), season ?: 1, season != null)
                }
            }
            is JSONArray -> for (i in 0 until episodes.length()) addAll(episodes.optJSONArray(i), i + 1, false)
        }
        // The first entry per (season, num) wins, in parse order, before sorting.
        return out.distinctBy { it.season to it.num }.sortedWith(compareBy({ it.season }, { it.num }))
    }

    /**
     * Returns the loaded Item (with real episodes), the item itself when it isn't a lazy
     * series, or null when the fetch produced no episodes. Repeat calls within the TTL are
     * served from memory.
     */
    fun load(item: Item): Item? {
        val hit = resolved(item)
        if (hit !== item || !XtreamApiLogic.isLazySeries(item)) return hit   // memory hit, or not lazy at all

        // One ref per distinct provider series id, with the quality of its placeholder
        val refs = item.episodes.mapNotNull { ep ->
            XtreamApiLogic.LAZY.find(ep.url)?.groupValues?.let { m ->
                XtreamApiLogic.SeriesRef(m[1], m[2], m[3], m[4]) to ep.quality
            }
        }.distinctBy { it.first.seriesId }
        // No placeholder URL matched the lazy pattern.
        if (refs.isEmpty()) return null

        var firstRoot: JSONObject? = null
        val fetched = ArrayList<Pair<List<Episode>, String?>>()
        for ((ref, quality) in refs) {
            val body = try {
                Net.withTimeouts(15L, 60L).newCall(
                    Request.Builder().url(XtreamApiLogic.seriesInfoUrl(ref))
                        .header("User-Agent", Net.UA).build()
                ).execute().use { if (it.isSuccessful) it.body?.string() else null }
            } catch (_: IOException) { null } ?: continue
            val (obj, eps) = try {
                val parsed = JSONObject(body)
                parsed to parseEpisodes(ref, parsed)
            } catch (_: Exception) { continue }
            if (eps.isNotEmpty()) {
                // Series-level info and backdrop come from the first ref that yielded episodes.
                if (firstRoot == null) firstRoot = obj
                fetched.add(eps to quality)
            }
        }
        val root = firstRoot ?: return null
        // With several refs, episodes are merged by (season, num). The highest-scoring quality
        // becomes the main URL, and duplicate URLs are dropped.
        val eps = if (fetched.size == 1) fetched[0].first
                  else fetched.flatMap { (list, q) -> list.map { ep -> ep to q } }
                      .groupBy { (ep, _) -> ep.season to ep.num }
                      .map { (key, options) ->
                          val variants = options.sortedByDescending { (_, q) -> UrlTag.qualityScore(q) }
                              .map { (ep, q) -> Variant(ep.url, q ?: "", q, null) }
                              .distinctBy { it.url }
                          // Title and info follow ref order, not quality order.
                          Episode(key.first, key.second, options.first().first.title,
                                  variants.first().url, if (variants.size > 1) variants else emptyList(),
                                  variants.first().quality, options.firstNotNullOfOrNull { it.first.info })
                      }.sortedWith(compareBy({ it.season }, { it.num }))
        if (eps.isEmpty()) return null
        val infoObj = root.optJSONObject("info")
        val nameMap = HashMap<String, String>()
        var backdrop: String? = null
        infoObj?.let {
            val keys = it.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                val v = it.opt(k)
                if (v is String || v is Number) nameMap[k] = v.toString()
            }
            it.optJSONArray("backdrop_path")?.let { a ->
                backdrop = (0 until a.length()).map { i -> a.optString(i) }
                    .firstOrNull { p -> p.startsWith("http") }
            }
        }
        // A tmdb id already set on the item is kept.
        val tmdb = if (item.tmdb > 0) item.tmdb
            else XtreamApiLogic.tmdbId(nameMap["tmdb"] ?: nameMap["tmdb_id"])?.toIntOrNull() ?: 0

        val loaded = item.copy(episodes = eps, tmdb = tmdb)
        // This uses the same monitor as @Synchronized resolved, so cache, infos and backdrops
        // change together.
        synchronized(this) {
            val key = ck(item)
            cache[key] = loaded to System.currentTimeMillis()
            if (nameMap.isNotEmpty()) infos[key] = nameMap
            backdrop?.let { backdrops[key] = it }
        }
        return loaded
    }

    /** Memory-cache hit, with TTL eviction. Returns [item] itself on a miss or when it
     *  isn't a lazy series. */
    @Synchronized
    fun resolved(item: Item): Item {
        if (!XtreamApiLogic.isLazySeries(item)) return item
        val key = ck(item)
        val hit = cache[key] ?: return item
        if (System.currentTimeMillis() - hit.second > 14_400_000L) {   // 4 h
            cache.remove(key)
            return item
        }
        return hit.first
    }

}
