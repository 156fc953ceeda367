package com.gallera.stream

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

// Disk side of MetaRepo: one JSON file per entry (written by saveMeta) and an index file with the
// slim copies and the known misses, so cached() answers right after a restart.

/** Reads the entry saveMeta wrote for [key]; null when absent or unreadable. */
internal fun loadMeta(context: Context, key: String): Meta? {
    val file = File(MetaRepo.dir(context), key.hashCode().toString())
    if (!file.exists()) return null
    return runCatching { metaFromJson(JSONObject(file.readText())) }.getOrNull()
}

private fun JSONObject.list(key: String, sep: String): List<String> =
    optString(key).split(sep).map { it.trim() }.filter { it.isNotEmpty() }

private fun metaFromJson(j: JSONObject): Meta = Meta(
    tmdbId = j.getInt("tmdbId"),
    isTv = j.optBoolean("isTv"),
    poster = j.str("poster"),
    backdrop = j.str("backdrop"),
    overview = j.str("overview"),
    rating = j.dbl("rating"),
    year = j.str("year"),
    genres = j.list("genres", "|"),
    runtime = if (j.has("runtime") && !j.isNull("runtime")) j.optInt("runtime") else null,
    trailerKey = j.str("trailer"),
    imdbId = j.str("imdbId"),
    imdbRating = j.str("imdbRating"),
    rtRating = j.str("rt"),
    extended = j.optBoolean("ext"),
    genreIds = j.list("gids", ",").mapNotNull { it.toIntOrNull() },
    lang = j.str("lang"),
    votes = j.optInt("votes"),
    countries = j.list("countries", ","),
    uiLang = j.str("ui") ?: "de",
    checked = j.optBoolean("chk"),
    cast = j.str("cast"),
    director = j.str("dir"),
    provV = j.optInt("pv"),
)

private fun metaToJson(m: Meta): JSONObject = JSONObject()
    .put("tmdbId", m.tmdbId).put("isTv", m.isTv).put("poster", m.poster).put("backdrop", m.backdrop)
    .put("overview", m.overview).put("rating", m.rating).put("year", m.year)
    .put("genres", m.genres.joinToString("|")).put("runtime", m.runtime).put("trailer", m.trailerKey)
    .put("imdbId", m.imdbId).put("imdbRating", m.imdbRating).put("rt", m.rtRating).put("ext", m.extended)
    .put("gids", m.genreIds.joinToString(",")).put("lang", m.lang).put("votes", m.votes)
    .put("countries", m.countries.joinToString(",")).put("ui", m.uiLang).put("chk", m.checked)
    .put("cast", m.cast).put("dir", m.director).put("pv", m.provV)

private fun indexFile(context: Context) = File(MetaRepo.dir(context), "index.json")

// A miss is retried after a week: the provider may have fixed the title, TMDB may have added it.
private const val MISS_TTL_MS = 7L * 24 * 3600 * 1000

/** Writes the slim copies and the known misses, only when something changed since the last write. */
fun MetaRepo.writeIndex(context: Context) {
    if (!dirty) return
    dirty = false
    val slimObj = JSONObject()
    for ((mk, m) in slim) {
        slimObj.put(mk, metaToJson(m).put("ts", slimTs[mk] ?: 0L))
    }
    val missArr = JSONArray()
    for (mk in misses) missArr.put(JSONObject().put("k", mk).put("ts", missTs[mk] ?: 0L))
    val out = JSONObject().put("v", 1).put("slim", slimObj).put("miss", missArr)
    runCatching {
        val f = indexFile(context)
        val tmp = File(f.parentFile, f.name + ".tmp")
        tmp.writeText(out.toString())
        if (!tmp.renameTo(f)) { f.delete(); tmp.renameTo(f) }
    }.onFailure { dirty = true }
}

/** Reads the index once per process; entries already in memory are kept. */
fun MetaRepo.loadIndex(context: Context) {
    if (!indexLoaded.compareAndSet(false, true)) return
    val f = indexFile(context)
    if (!f.exists()) return
    runCatching {
        val j = JSONObject(f.readText())
        val now = System.currentTimeMillis()
        j.optJSONObject("slim")?.let { s ->
            val keys = s.keys()
            while (keys.hasNext()) {
                val mk = keys.next()
                val o = s.optJSONObject(mk) ?: continue
                val m = runCatching { metaFromJson(o) }.getOrNull() ?: continue
                slim.putIfAbsent(mk, m)
                slimTs.putIfAbsent(mk, o.optLong("ts"))
            }
        }
        j.optJSONArray("miss")?.let { a ->
            for (i in 0 until a.length()) {
                val o = a.optJSONObject(i) ?: continue
                val ts = o.optLong("ts")
                if (now - ts > MISS_TTL_MS) { dirty = true; continue }
                val mk = o.optString("k")
                if (mk.isEmpty()) continue
                misses.add(mk)
                missTs.putIfAbsent(mk, ts)
            }
        }
    }
}

/**
 * Metadata for a card: the TMDB match (memory, disk, then network), or the provider's own data when
 * TMDB is off or knows no match.
 */
suspend fun MetaRepo.load(context: Context, item: Item): Meta? {
    if (item.kind == Kind.LIVE) return null
    return basic(context, item) ?: if (!enabled() || item.mk in misses) providerMeta(context, item) else null
}

/** Full metadata of a title for its detail header: overview, genres, runtime, trailer, ratings. */
suspend fun MetaRepo.fetch(context: Context, item: Item): Meta? =
    if (item.kind == Kind.LIVE) null else extended(context, item)
