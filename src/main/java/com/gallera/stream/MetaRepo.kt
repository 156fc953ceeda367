/*
 * Resolves and caches TMDB metadata for items: a search or id lookup yields a basic record, a
 * detail request adds genres, runtime, trailer and external ids, OMDb adds IMDb and Rotten
 * Tomatoes ratings, and provider data fills whatever stays empty. Records move through layered
 * caches: the access-ordered mem map, the stripped slim map, the misses set for titles with no
 * match, and per-key files read and written by loadMeta and saveMeta. Every write to mem here goes
 * through memPut, which keeps mem, slim and slimTs in step and raises dirty. Background lookups
 * pass through get and its six-permit gate, while getNow skips the gate. basic must produce a
 * record before extended can enrich it, and extended may rematch and call itself again when the
 * first match fails verification.
 */
package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

object MetaRepo {
    private val client = Net.base
    /**
     * Access-ordered LinkedHashMap, so even a get reorders entries; that is why every use here
     * locks on mem. Once a put makes the size 181, removeEldestEntry drops the least recently used
     * entry, so the map stays at 180 or fewer.
     */
    val mem = object : LinkedHashMap<String, Meta>(
        64, 0.75f, true
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Meta>?) = size > 180
    }
    /**
     * Holds copies made by slimOf, without overview, trailer key or IMDb id, and outlives mem
     * evictions, so cached() can still answer from it.
     */
    val slim = java.util.concurrent.ConcurrentHashMap<String, Meta>()
    /**
     * Keys whose search returned no results or whose stored record carries tmdbId -1; basic
     * returns null for them without any network call.
     */
    val misses: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /**
     * Time each slim entry was last written by memPut, keyed like slim.
     */
    val slimTs = java.util.concurrent.ConcurrentHashMap<String, Long>()
    /**
     * Time each key was added to misses, keyed like misses.
     */
    val missTs = java.util.concurrent.ConcurrentHashMap<String, Long>()
    val indexLoaded = AtomicBoolean(false)
    val seasons = HashMap<String, List<EpMeta>>()

    /**
     * Set to true whenever slim, misses or their timestamps change here.
     */
    @Volatile var dirty = false

    private const val TMDB = "https://image.tmdb.org/t/p/"

    /**
     * Caps the number of simultaneous background HTTP calls made through get at six; getNow does
     * not take a permit.
     */
    private val gate = Semaphore(6)
    private val provMem = java.util.concurrent.ConcurrentHashMap<String, Meta>()
    /**
     * Time of the last failed provider fetch per provider key, used by providerMeta for a
     * two-minute cooldown.
     */
    private val provFail = java.util.concurrent.ConcurrentHashMap<String, Long>()
    /**
     * Set.add returns false for a key already present, so withOmdbTitle attempts the OMDb title
     * lookup at most once per provider key while the process lives.
     */
    private val omdbTried: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /**
     * Season lists from tvSeasons, keyed by "tvId|" plus J.code().
     */
    private val tvSeasonMem = java.util.concurrent.ConcurrentHashMap<String, List<EpisodeLogic.TmdbSeason>>()

    fun dir(context: Context): File = File(context.filesDir, "meta3").apply { mkdirs() }

    fun enabled(): Boolean = Config.TMDB_KEY.isNotBlank()

    /**
     * Returns the body only for a successful status; any other status and any exception, network
     * or otherwise, give null, so callers treat a failure the same as no data.
     */
    private fun httpGet(url: String): String? =
        try {
            val resp = client.newCall(Request.Builder().url(url).build()).execute()
            // The inner finally closes the response whether or not the body was read or the read
            // threw.
            try { if (resp.isSuccessful) resp.body?.string() else null } finally { resp.close() }
        } catch (_: Exception) { null }

    // Background lookups share a limited number of permits.
    private suspend fun get(url: String): String? = withContext(Dispatchers.IO) {
        gate.withPermit { httpGet(url) }
    }

    /**
     * Same request on the IO dispatcher without the gate, so these calls never wait behind queued
     * background lookups.
     */
    suspend fun getNow(url: String): String? = withContext(Dispatchers.IO) { httpGet(url) }

    /**
     * Order matters only for readers of slim: mem is updated under its lock, then the slim copy
     * and its timestamp, and finally dirty.
     */
    private fun memPut(mk: String, meta: Meta) {
        synchronized(mem) { mem[mk] = meta }
        slim[mk] = slimOf(meta)
        slimTs[mk] = System.currentTimeMillis()
        dirty = true
    }

    /**
     * Drops any poster or backdrop that is not a TMDB image URL while keeping null and TMDB
     * values; if both already pass, the same instance comes back. Example: a provider poster with
     * a TMDB backdrop gives a copy with poster null and the backdrop unchanged.
     */
    private fun tmdbOnly(meta: Meta): Meta {
        if ((meta.poster?.startsWith(TMDB) == false) ||
            (meta.backdrop?.startsWith(TMDB) == false)
        ) {
            return meta.copy(
                poster = meta.poster?.takeIf { it.startsWith(TMDB) },
                backdrop = meta.backdrop?.takeIf { it.startsWith(TMDB) }
            )
        }
        return meta
    }

    /**
     * Builds image URLs by prefixing the returned paths with w500 for posters and w1280 for
     * backdrops. A vote average of 0.0 becomes null, and a date such as "2019-05-03" yields year
     * "2019". Countries are read only for TV results.
     */
    private fun metaOf(o: JSONObject, tv: Boolean): Meta {
        val genreIds = o.optJSONArray("genre_ids")?.let { a ->
            (0 until a.length()).map { a.getInt(it) }
        } ?: emptyList()
        val countries = if (tv) o.optJSONArray("origin_country")?.let { a ->
            (0 until a.length()).map { a.getString(it) }
        } ?: emptyList() else emptyList()
        return Meta(
            tmdbId = o.getInt("id"),
            isTv = tv,
            poster = o.str("poster_path")?.let { TMDB + "w500" + it },
            backdrop = o.str("backdrop_path")?.let { TMDB + "w1280" + it },
            overview = o.str("overview"),
            rating = o.dbl("vote_average")?.takeIf { it > 0.0 },
            year = o.str(if (tv) "first_air_date" else "release_date")?.take(4),
            genreIds = genreIds,
            lang = o.str("original_language"),
            votes = o.optInt("vote_count"),
            countries = countries,
            uiLang = J.code()
        )
    }

    /**
     * Candidates keep the order of arr, so a candidate's index in this list is also the index of
     * its JSON object in arr; basic and rematch rely on that to map the chosen candidate back.
     */
    private fun candidates(arr: JSONArray, tv: Boolean): List<MatchLogic.Candidate> =
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            MatchLogic.Candidate(
                id = o.optInt("id"),
                votes = o.optInt("vote_count"),
                name = o.str(if (tv) "name" else "title"),
                original = o.str(if (tv) "original_name" else "original_title"),
                year = o.str(if (tv) "first_air_date" else "release_date")?.take(4)
            )
        }

    /**
     * The stripped copy stored in slim.
     */
    private fun slimOf(m: Meta): Meta =
        m.copy(overview = null, trailerKey = null, imdbId = null)

    suspend fun save(context: Context, key: String, meta: Meta) {
        withContext(Dispatchers.IO) { saveMeta(meta, context, key) }
    }

    suspend fun saveIndex(context: Context) {
        withContext(Dispatchers.IO) { writeIndex(context) }
    }

    /**
     * Lookup order: memory, known misses, disk, then network. A stored record with tmdbId -1 marks
     * an earlier empty search and is turned back into a miss. A positive item.tmdb skips searching
     * entirely. When the search itself fails, null is returned without recording a miss, so a
     * later call tries again.
     */
    suspend fun basic(context: Context, item: Item): Meta? {
        if (!enabled() || item.kind == Kind.LIVE) return null
        val mk = item.mk
        synchronized(mem) { mem[mk] }?.let { return tmdbOnly(it) }
        if (mk in misses) return null
        withContext(Dispatchers.IO) { loadMeta(context, mk) }?.let { cached ->
            if (cached.tmdbId == -1) {
                misses += mk
                missTs[mk] = System.currentTimeMillis()
                dirty = true
                return null
            }
            // Records from disk are filtered through tmdbOnly before they enter mem.
            val light = tmdbOnly(cached)
            memPut(mk, light)
            return light
        }

        val isTv = item.kind == Kind.SERIES
        // If the lookup by id fails, execution falls through to the title search below.
        item.tmdb.takeIf { it > 0 }?.let { id ->
            byId(id, isTv)?.let { m -> memPut(mk, m); save(context, mk, m); return m }
        }
        val arr = search(item, isTv) ?: return null
        return try {
            if (arr.length() == 0) {
                misses += mk
                missTs[mk] = System.currentTimeMillis()
                dirty = true
                // Persists the -1 sentinel so the miss survives a restart via the check at the top
                // of the disk branch.
                save(context, mk, Meta(-1, isTv, null, null, null, null, null))
                null
            } else {
                val cands = candidates(arr, isTv)
                // The year is passed only for movies, matching search, which also adds a year
                // filter only for movies.
                val winner = MatchLogic.pick(item.title, item.year.takeIf { !isTv }, ArrayList(cands))
                    ?: return null
                val meta = metaOf(arr.getJSONObject(cands.indexOf(winner)), isTv)
                memPut(mk, meta)
                save(context, mk, meta)
                meta
            }
        } catch (_: Exception) { null }
    }

    /**
     * Uses the detail endpoint and rejects a response whose id differs from the one requested.
     */
    private suspend fun byId(id: Int, tv: Boolean): Meta? {
        val type = if (tv) "tv" else "movie"
        val resp = get(
            "https://api.themoviedb.org/3/$type/$id?api_key=${Config.TMDB_KEY}" +
            "&language=${J.tmdb()}"
        ) ?: return null
        return try {
            val o = JSONObject(resp)
            if (o.optInt("id") != id) return null
            val meta = metaOf(o, tv)
            // The detail endpoint gives genres as objects rather than a genre_ids array, so when
            // metaOf finds no ids they are taken from those objects, keeping only positive ids.
            if (meta.genreIds.isNotEmpty()) meta
            else meta.copy(genreIds = o.optJSONArray("genres")?.let { a ->
                (0 until a.length()).mapNotNull { a.optJSONObject(it)?.optInt("id")?.takeIf { gid -> gid > 0 } }
            } ?: emptyList())
        } catch (_: Exception) { null }
    }

    private suspend fun search(item: Item, tv: Boolean): JSONArray? {
        // The title is normalised by MatchLogic.searchTitle and URL-encoded before it goes into
        // the query string.
        val q = URLEncoder.encode(MatchLogic.searchTitle(item.title), "UTF-8")
        val year = if (!tv) item.year?.let { "&year=$it" } ?: "" else ""
        val type = if (tv) "tv" else "movie"
        val resp = get(
            "https://api.themoviedb.org/3/search/$type?api_key=${Config.TMDB_KEY}" +
                "&language=${J.tmdb()}&query=$q$year"
        ) ?: return null
        return try { JSONObject(resp).getJSONArray("results") } catch (_: Exception) { null }
    }

    /**
     * Picks another match after extended rejects badTmdb. Candidates other than badTmdb whose
     * title fails MatchLogic.sameTitle are dropped; for movies, those with the item's year are
     * preferred when any exist, and the most-voted survivor wins. Example: alternatives from 2010
     * with 50 votes and 2012 with 900 votes, wanted year 2010, give the 2010 one.
     */
    suspend fun rematch(context: Context, item: Item, badTmdb: Int): Meta? {
        val tv = item.kind == Kind.SERIES
        val arr = search(item, tv) ?: return null
        return try {
            val cands = candidates(arr, tv)
            val alts = cands.filter { it.id != badTmdb && MatchLogic.sameTitle(item.title, it.name, it.original) }
            val wantYear = item.year?.takeIf { !tv }?.toString()
            val pool = alts.filter { wantYear != null && it.year == wantYear }.ifEmpty { alts }
            val winner = pool.maxByOrNull { it.votes } ?: return null
            val meta = metaOf(arr.getJSONObject(cands.indexOfFirst { c -> c.id == winner.id }), tv)
            memPut(item.mk, meta)
            save(context, item.mk, meta)
            meta
        } catch (_: Exception) { null }
    }

    /**
     * Episode list for one season, cached by show id, season number, episodeId and J.code(); only
     * non-empty lists are cached, so failed or empty fetches are retried on the next call.
     */
    suspend fun season(streamId: Int, num: Int, episodeId: String? = null): List<EpMeta> {
        val key = "$streamId|$num|${episodeId ?: ""}|${J.code()}"
        seasons[key]?.let { return it }

        val resp = getNow(
            "https://api.themoviedb.org/3/tv/$streamId/season/$num" +
                "?api_key=${Config.TMDB_KEY}&language=${J.tmdb()}"
        ) ?: return emptyList()
        var out: List<EpMeta> = ArrayList<EpMeta>().apply {
            // A parse error stops the loop but keeps the episodes already added.
            try {
                val arr = JSONObject(resp).optJSONArray("episodes")
                if (arr != null) for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    add(
                        EpMeta(
                            num = o.optInt("episode_number"),
                            name = o.str("name"),
                            overview = o.str("overview"),
                            still = o.str("still_path")?.let { TMDB + "w300" + it },
                            rating = o.dbl("vote_average")?.takeIf { it > 0.0 },
                            runtime = o.takeIf { it.has("runtime") && !it.isNull("runtime") }
                                ?.getInt("runtime"),
                            air = o.str("air_date"), imdb = null
                        )
                    )
                }
            } catch (_: Exception) {}
        }

        // When J.code() is not "en" and any overview is blank, a second en-US request fills only
        // the blank overviews, matched by episode number.
        if (J.code() != "en" && out.isNotEmpty() && out.any { it.overview.isNullOrBlank() }) {
            val enResp = getNow(
                "https://api.themoviedb.org/3/tv/$streamId/season/$num" +
                    "?api_key=${Config.TMDB_KEY}&language=en-US"
            )
            val enOv = HashMap<Int, String>()
            try {
                val arr = JSONObject(enResp ?: "{}").optJSONArray("episodes")
                if (arr != null) for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val ov = o.str("overview")
                    if (!ov.isNullOrBlank()) enOv[o.optInt("episode_number")] = ov
                }
            } catch (_: Exception) {}
            out = out.map { e -> if (e.overview.isNullOrBlank()) e.copy(overview = enOv[e.num] ?: e.overview) else e }
        }

        // episodeId is sent to OMDb as the i parameter together with the season number, and
        // ratings are joined by episode number.
        if (Config.OMDB_KEY.isNotBlank() && episodeId != null && out.isNotEmpty()) {
            val ratings = runCatching {
                val resp = getNow(
                    "https://www.omdbapi.com/?apikey=${Config.OMDB_KEY}&i=$episodeId&Season=$num"
                ) ?: return@runCatching null
                val arr = JSONObject(resp).optJSONArray("Episodes")
                HashMap<Int, String>().also { m ->
                    if (arr != null) for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        // Entries whose Episode field is not an integer are skipped; "N/A" and
                        // blank ratings are left out.
                        val n = o.optString("Episode").toIntOrNull() ?: continue
                        val r = o.optString("imdbRating")
                        if (r.isNotBlank() && r != "N/A") m[n] = r
                    }
                }
            }.getOrNull()
            // When OMDb answered, every episode's imdb value is replaced, and episodes absent from
            // the answer get null.
            if (ratings != null) out = out.map { e -> e.copy(imdb = ratings[e.num]) }
        }
        if (out.isNotEmpty()) seasons[key] = out
        return out
    }

    /**
     * Without a TMDB key, or when basic finds nothing, provider data is the only source. A cached
     * record is reused as is only when it is extended, built for the current J.code() and already
     * checked.
     */
    suspend fun extended(context: Context, item: Item, itemsChanged: Boolean = false): Meta? {
        if (!enabled()) return providerMeta(context, item)
        val b = basic(context, item) ?: return providerMeta(context, item)
        val m: Meta
        if (b.extended && b.uiLang == J.code() && b.checked)
            return withProvider(context, item, b)

        val type = if (b.isTv) "tv" else "movie"
        // One request returns details plus external ids and videos; videos are limited to
        // J.code(), English and videos with no language.
        val resp = getNow(
            "https://api.themoviedb.org/3/$type/${b.tmdbId}?api_key=${Config.TMDB_KEY}" +
            "&language=${J.tmdb()}" +
            "&append_to_response=external_ids,videos&include_video_language=${J.code()},en,null"
        ) ?: return withProvider(context, item, b)

        val j = try { JSONObject(resp) } catch (_: Exception) { null }
        m = if (j == null) b else try {
            // Verification is skipped when the match came from a rematch (itemsChanged) or from an
            // explicit positive item.tmdb.
            val override = itemsChanged || item.tmdb > 0
            if (!override) {
                // Verify the match by title and season count; on a mismatch look for another candidate.
                val items = if (item.epsDb) withContext(Dispatchers.IO) { StreamUtils.full(item) } else item
                val localMaxSeason = items.episodes.maxOfOrNull { it.season } ?: 0
                val titleMatches = MatchLogic.sameTitle(
                    item.title,
                    j.str(if (b.isTv) "name" else "title"),
                    j.str(if (b.isTv) "original_name" else "original_title")
                )
                // Films always pass; series pass unless the local highest season exceeds a
                // positive number_of_seasons. Example: local seasons up to 5 with TMDB reporting 3
                // fails, which triggers rematch.
                val seasonOk = !b.isTv || localMaxSeason <= 0 ||
                    j.optInt("number_of_seasons").let { it <= 0 || localMaxSeason <= it }
                if (!(titleMatches && seasonOk)) {
                    val fixed = rematch(context, item, b.tmdbId)
                    // rematch has already stored the new record with memPut, so the recursive call
                    // gets it from basic; passing true skips a second verification and ends the
                    // recursion.
                    if (fixed != null && fixed.tmdbId != b.tmdbId) return extended(context, item, true)
                }
            }
            val genres = (0 until (j.optJSONArray("genres")?.length() ?: 0))
                .map { k -> j.getJSONArray("genres").getJSONObject(k).getString("name") }
            val runtime = if (b.isTv)
                // For TV the first entry of episode_run_time is used; a movie runtime of 0 becomes
                // null.
                j.optJSONArray("episode_run_time")?.takeIf { it.length() > 0 }?.getInt(0)
            else j.optInt("runtime").takeIf { it > 0 }
            // TV shows carry the IMDb id under external_ids, films at the top level.
            val imdb = if (b.isTv) j.optJSONObject("external_ids")?.str("imdb_id") else j.str("imdb_id")
            val trailerKey = j.optJSONObject("videos")?.optJSONArray("results")?.let { v ->
                (0 until v.length()).map { v.getJSONObject(it) }
                    .firstOrNull { it.optString("site") == "YouTube" && it.optString("type") == "Trailer" }
                    ?.optString("key")
            }
            // Fallback chain: the localized overview, then an en-US request made only when
            // J.code() is not "en", then the previous overview only if it was stored for the
            // current J.code().
            val overview = j.str("overview")?.ifBlank { null }
                ?: (if (J.code() == "en") null else run {
                    val enResp = getNow(
                        "https://api.themoviedb.org/3/$type/${b.tmdbId}?api_key=${Config.TMDB_KEY}&language=en-US"
                    )
                    runCatching { enResp?.let { JSONObject(it).str("overview") } }.getOrNull()
                        ?.ifBlank { null }
                })
                ?: b.overview?.takeIf { b.uiLang == J.code() }
            b.copy(
                overview = overview,
                genres = genres, runtime = runtime, trailerKey = trailerKey, imdbId = imdb,
                uiLang = J.code(), extended = true
            )
        } catch (_: Exception) { b }

        // OMDb is asked only when a key is configured and TMDB gave an IMDb id; "N/A" becomes null
        // and the last Rotten Tomatoes entry gives rtRating.
        val withRatings = if (Config.OMDB_KEY.isBlank() || m.imdbId == null) m else {
            val resp = getNow(
                "https://www.omdbapi.com/?apikey=${Config.OMDB_KEY}&i=${m.imdbId}"
            )
            try {
                if (resp == null) m else {
                    val j = JSONObject(resp)
                    val imdb = j.str("imdbRating")?.takeIf { it != "N/A" }
                    val rt = j.optJSONArray("Ratings")?.let { r ->
                        (0 until r.length()).map { r.getJSONObject(it) }
                            .lastOrNull { it.optString("Source") == "Rotten Tomatoes" }
                            ?.optString("Value")
                    }
                    m.copy(imdbRating = imdb, rtRating = rt)
                }
            } catch (_: Exception) { m }
        }

        // Marking the record checked is what lets the next call take the early return above.
        val light = tmdbOnly(withRatings).copy(checked = true)
        memPut(item.mk, light)
        save(context, item.mk, light)
        return withProvider(context, item, light)
    }

    /**
     * Fills only fields still null or empty from provider data, and never overwrites a TMDB value;
     * the provider is not contacted when every listed field is already set.
     */
    private suspend fun withProvider(context: Context, item: Item, base: Meta): Meta? {
        if (!ProviderLogic.supports(item)) return base
        val hasAll = base.overview != null && base.backdrop != null &&
            base.trailerKey != null && base.runtime != null &&
            base.genres.isNotEmpty() && base.poster != null
        if (hasAll) return base
        val p = providerMeta(context, item) ?: return base
        return base.copy(
            overview = base.overview ?: p.overview,
            backdrop = base.backdrop ?: p.backdrop,
            poster = base.poster ?: p.poster,
            trailerKey = base.trailerKey ?: p.trailerKey,
            runtime = base.runtime ?: p.runtime,
            genres = base.genres.ifEmpty { p.genres },
            year = base.year ?: p.year,
            rating = base.rating ?: p.rating
        )
    }

    /**
     * Adds country codes to a stored TMDB record; tmdbId at or below zero, including the -1 miss
     * sentinel, is skipped.
     */
    suspend fun fillCountry(context: Context, item: Item) {
        val mk = item.mk
        val m = synchronized(mem) { mem[mk] }
            ?: withContext(Dispatchers.IO) { loadMeta(context, mk) }
            ?: return
        if (m.tmdbId <= 0) return
        if (m.countries.isNotEmpty()) {
            // Countries are already known but slim may hold a copy without them, so only slim is
            // refreshed.
            if (slim[mk]?.countries.isNullOrEmpty()) {
                slim[mk] = slimOf(m); dirty = true
            }
            return
        }
        val type = if (m.isTv) "tv" else "movie"
        // No language parameter here because only country codes are read; this goes through the
        // gated get.
        val resp = get("https://api.themoviedb.org/3/$type/${m.tmdbId}?api_key=${Config.TMDB_KEY}") ?: return
        try {
            val j = JSONObject(resp)
            val countries = if (m.isTv) {
                j.optJSONArray("origin_country")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
            } else {
                j.optJSONArray("production_countries")?.let { a ->
                    (0 until a.length()).map { a.getJSONObject(it).getString("iso_3166_1") }
                } ?: emptyList()
            }
            // An empty result is stored as ["--"] so the isNotEmpty check above stops later
            // refetches.
            val updated = m.copy(countries = countries.ifEmpty { listOf("--") })
            memPut(mk, updated)
            save(context, mk, updated)
        } catch (_: Exception) { }
    }

    /**
     * Answers without I/O: mem first, then slim. Provider data is consulted only when TMDB is
     * disabled or the key is a known miss, and only from memory.
     */
    fun cached(item: Item): Meta? {
        val mk = item.mk
        val light = synchronized(mem) { mem[mk] } ?: slim[mk]
        if (light != null) return tmdbOnly(light)
        if (!enabled() || mk in misses) return providerMem(item)
        return null
    }

    /**
     * On a null playlist URL the nullable hashCode extension gives 0, so such items share the
     * "P2|0|" prefix.
     */
    private fun provKey(item: Item) = "P2|" + (PlaylistStore.plUrl(item)?.trim().hashCode()) + "|" + item.mk
    private fun providerMem(item: Item): Meta? = provMem[provKey(item)]

    /**
     * Order: memory, a two-minute cooldown after a failed fetch, disk, then ProviderInfo.fetch.
     * Disk entries with provV below 2 are ignored and fetched again. Provider records are stored
     * through the same loadMeta and saveMeta pair as TMDB records, under the provider key.
     */
    suspend fun providerMeta(context: Context, item: Item): Meta? {
        if (item.kind == Kind.LIVE || !ProviderLogic.supports(item)) return null
        val key = provKey(item)
        provMem[key]?.let { return withOmdbTitle(context, key, item, it) }
        provFail[key]?.let { if (System.currentTimeMillis() - it < 120_000) return null }

        val disk = withContext(Dispatchers.IO) { loadMeta(context, key) }?.takeIf { it.provV >= 2 }
        if (disk != null) {
            provMem[key] = disk
            return withOmdbTitle(context, key, item, disk)
        }
        val fresh = ProviderInfo.fetch(context, item)
        if (fresh == null) {
            provFail[key] = System.currentTimeMillis(); return null
        }
        provMem[key] = fresh
        save(context, key, fresh)
        return withOmdbTitle(context, key, item, fresh)
    }

    /**
     * Looks up OMDb ratings by title for provider records without any rating. The year is sent
     * only for movies and only when it has four characters; a Response other than "True", or an
     * answer with neither rating, returns the record unchanged. An existing imdbId is kept.
     */
    private suspend fun withOmdbTitle(context: Context, key: String, item: Item, m: Meta): Meta {
        if (Config.OMDB_KEY.isBlank() || m.imdbRating != null || m.rtRating != null ||
            !omdbTried.add(key)) return m
        val title = MatchLogic.searchTitle(item.title)
        val year = (m.year ?: item.year?.toString())?.takeIf { it.length == 4 && item.kind == Kind.MOVIE }
        val y = year?.let { "&y=$it" } ?: ""
        val type = if (item.kind == Kind.SERIES) "series" else "movie"
        val resp = getNow(
            "https://www.omdbapi.com/?apikey=${Config.OMDB_KEY}&t=${
                URLEncoder.encode(title, "UTF-8")
            }&type=$type$y"
        ) ?: return m
        try {
            val j = JSONObject(resp)
            if (j.optString("Response") != "True") return m
            val imdb = j.str("imdbRating")?.takeIf { it != "N/A" }
            val rt = j.optJSONArray("Ratings")?.let { r ->
                (0 until r.length()).map { r.getJSONObject(it) }
                    .lastOrNull { it.optString("Source") == "Rotten Tomatoes" }
                    ?.optString("Value")
            }
            if (imdb == null && rt == null) return m
            val updated = m.copy(imdbId = m.imdbId ?: j.str("imdbID"), imdbRating = imdb, rtRating = rt)
            provMem[key] = updated
            save(context, key, updated)
            return updated
        } catch (_: Exception) { return m }
    }

    /**
     * Season list for a show, looked up in memory, then in a file named "tvs_" plus the key's
     * hash, then from TMDB. The raw response is written to the file only when parsing yields at
     * least one season, so empty results are retried.
     */
    suspend fun tvSeasons(context: Context, tvId: Int): List<EpisodeLogic.TmdbSeason> {
        if (tvId <= 0 || !enabled()) return emptyList()
        val key = "$tvId|${J.code()}"
        tvSeasonMem[key]?.let { return it }
        val disk = File(dir(context), "tvs_" + key.hashCode())
        withContext(Dispatchers.IO) {
            runCatching { if (disk.exists()) tvSeasonsParse(disk.readText()) else null }.getOrNull()
        }?.let { stored ->
            tvSeasonMem[key] = stored
            return stored
        }
        val resp = getNow(
            "https://api.themoviedb.org/3/tv/$tvId?api_key=${Config.TMDB_KEY}" +
                "&language=${J.tmdb()}"
        ) ?: return emptyList()
        val list = runCatching { tvSeasonsParse(resp) }.getOrDefault(emptyList())
        if (list.isNotEmpty()) {
            tvSeasonMem[key] = list
            withContext(Dispatchers.IO) { runCatching { disk.writeText(resp) } }
        }
        return list
    }

    /**
     * Keeps only season number, episode count and name from each entry of the seasons array.
     */
    private fun tvSeasonsParse(raw: String): List<EpisodeLogic.TmdbSeason> {
        val arr = JSONObject(raw).optJSONArray("seasons") ?: return emptyList()
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            EpisodeLogic.TmdbSeason(
                num = o.optInt("season_number"),
                count = o.optInt("episode_count"),
                name = o.str("name")
            )
        }
    }

    /**
     * One-line summary of the sizes of mem, slim, provMem and misses, with mem read under its
     * lock.
     */
    fun describe(): String =
        "fiches : compl\u00e8tes ${synchronized(mem) { mem.size }} \u00b7 l\u00e9g\u00e8res ${slim.size} \u00b7 fournisseur ${provMem.size} \u00b7 absentes ${misses.size}"
}
