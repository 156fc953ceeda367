/*
 * Fetches provider metadata for a catalogue item and turns it into a Meta. fetch switches on the
 * item kind to movie or series, runs on the IO dispatcher and turns any exception into null. movie
 * reads the get_vod_info response and also passes its video probe to storeVideo for the local
 * video cache. series first reads the in-memory catalogue in XtreamSeries under its lock, then
 * falls back to a cached disk copy of the full get_series list. Both paths end in infoOf and
 * toMeta.
 */
package com.gallera.stream

import android.content.Context
import android.util.JsonReader
import android.util.JsonToken
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

internal object ProviderInfo {
    val client = Net.base

    /**
     * Runs the request synchronously on the calling thread and returns null on any exception,
     * including a malformed URL; a non-null response must be closed by the caller, which is why
     * every call site wraps it in use.
     */
    fun get(url: String) = try {
        client.newCall(Request.Builder().url(url).build()).execute()
    } catch (e: Exception) { null }

    /** Métadonnées fournisseur d’un film ou d’une série, null en cas d’échec. */
    suspend fun fetch(ctx: Context, item: Item): Meta? = withContext(Dispatchers.IO) {
        // Catching here makes fetch return null for any failure thrown by movie or series,
        // including the JSON and IO exceptions they declare.
        try {
            // Ordinal du type : 1 = film, 2 = série.
            when (item.kind.ordinal) {
                1 -> movie(ctx, item)
                2 -> series(ctx, item)
                else -> null
            }
        } catch (e: Exception) { null }
    }

    /** Métadonnées d’un film via get_vod_info. */
    @Throws(JSONException::class)
    fun movie(ctx: Context, item: Item): Meta? {
        val (acct, vodId) = ProviderLogic.movieRef(item.url) ?: return null
        val body = get(ProviderLogic.apiUrl(acct, "get_vod_info", "&vod_id=$vodId"))?.use { resp ->
            if (resp.isSuccessful) resp.body?.string() else null
        } ?: return null
        val info = JSONObject(body).optJSONObject("info") ?: return null
        // Qualité + HDR + codec depuis le probe du serveur, mis en cache pour le tri et l’affichage du tag.
        storeVideo(ctx, item, info)
        // Only string and number values of info are copied, as text; nested objects, arrays,
        // booleans and JSON null are dropped, so infoOf gets a flat map such as rating=7.5.
        val m = HashMap<String, String>()
        val keys = info.keys()
        while (keys.hasNext()) {
            val k = keys.next()
            val v = info.opt(k)
            if (v is String || v is Number) m[k] = v.toString()
        }
        val backdrops = info.optJSONArray("backdrop_path")?.let {
            (0 until it.length()).map { i -> it.optString(i) }
        }
        // Non-string array items become empty strings through optString and fail the http prefix
        // check, as do relative paths.
        val backdrop = backdrops?.firstOrNull { it.startsWith("http") }
        // An Info that reports empty gives null rather than an empty Meta.
        return ProviderLogic.infoOf(m, backdrop, listOf("movie_image", "cover_big", "cover"))
            .takeIf { !it.isEmpty() }
            ?.toMeta(false, item.year)
    }

    /** Métadonnées de série : d’abord le catalogue déjà chargé, sinon get_series en stream (cache). */
    @Throws(IOException::class)
    fun series(ctx: Context, item: Item): Meta? {
        // The key computation and both map reads share one lock on XtreamSeries, so the info and
        // its backdrop come from the same state.
        val cached = synchronized(XtreamSeries) {
            val key = XtreamSeries.ck(item)
            XtreamSeries.infos[key]?.let { info -> info to XtreamSeries.backdrops[key] }
        }
        // A cached entry whose Info is empty does not end the lookup; control falls through to the
        // disk copy.
        if (cached != null) {
            ProviderLogic.infoOf(cached.first, cached.second, listOf("cover", "cover_big"))
                .takeIf { !it.isEmpty() }?.let { return it.toMeta(true, item.year) }
        }
        val acct = ProviderLogic.seriesAcct(item) ?: return null
        // The cache file is per host and user, named from the hash of their concatenation.
        val target = File(ctx.cacheDir, "prov_series_${(acct.host + acct.user).hashCode()}.json")
        // 86_400_000 ms is 24 hours, so a missing file or one older than a day is downloaded
        // again.
        if (!target.exists() || System.currentTimeMillis() - target.lastModified() > 86_400_000L) {
            // The body is streamed into a .tmp file and renamed over the target only after a
            // complete, successful copy, so a failed download never leaves a truncated list; on
            // failure an existing stale target is still read.
            val tmp = File("${target.path}.tmp")
            val ok = get(ProviderLogic.apiUrl(acct, "get_series", ""))?.use { resp ->
                resp.body?.let { b ->
                    if (resp.isSuccessful) { tmp.outputStream().use { b.byteStream().copyTo(it) }; true } else false
                } ?: false
            } ?: false
            if (ok) { target.delete(); tmp.renameTo(target) } else {
                tmp.delete(); if (!target.exists()) return null
            }
        }
        // Recherche streamée titre par titre + premier backdrop_path http de la série.
        target.bufferedReader().use { br ->
            JsonReader(br).use { jr ->
                jr.beginArray()
                while (jr.hasNext()) {
                    var firstBackdrop: String? = null
                    val entry = HashMap<String, String>()
                    jr.beginObject()
                    while (jr.hasNext()) {
                        val k = jr.nextName()
                        // Only string and number fields are kept, read as text; every other value
                        // is skipped so the reader stays positioned on the next name.
                        when (jr.peek()) {
                            JsonToken.STRING, JsonToken.NUMBER ->
                                entry[k] = jr.nextString()
                            JsonToken.BEGIN_ARRAY ->
                                if (k == "backdrop_path") {
                                    jr.beginArray()
                                    while (jr.hasNext()) {
                                        if (jr.peek() == JsonToken.STRING) {
                                            val v = jr.nextString()
                                            // Only the first http entry of backdrop_path is kept;
                                            // non-string items are skipped.
                                            if (firstBackdrop == null && v.startsWith("http")) firstBackdrop = v
                                        } else jr.skipValue()
                                    }
                                    jr.endArray()
                                } else jr.skipValue()
                            else -> jr.skipValue()
                        }
                    }
                    jr.endObject()
                    val name = entry["name"]
                    if (!name.isNullOrBlank()) {
                        // Titre normalisé identique, sinon titre de recherche normalisé identique.
                        val title = MatchLogic.norm(item.title)
                        // If norm gives equal strings for the item title and the entry name, the
                        // entry matches at once; otherwise both are compared again after
                        // searchTitle, and an empty normalized form never counts as a match.
                        if (title.isEmpty() || title != MatchLogic.norm(name)) {
                            val search = MatchLogic.norm(MatchLogic.searchTitle(item.title))
                            if (search.isEmpty() || search != MatchLogic.norm(MatchLogic.searchTitle(name))) continue
                        }
                        // The first matching entry ends the search: its Info becomes a series
                        // Meta, or null if empty, and later entries are not read.
                        return ProviderLogic.infoOf(entry, firstBackdrop, listOf("cover", "cover_big"))
                            .takeIf { !it.isEmpty() }
                            ?.toMeta(true, item.year)
                    }
                }
            }
        }
        // Reached when no entry has a matching non-blank name.
        return null
    }

    /** Extrait qualité/HDR/codec du probe vod du serveur et l’écrit dans le cache vidéo local. */
    fun storeVideo(ctx: Context, item: Item, info: JSONObject) {
        // Nothing is stored unless the info has a video object and qualityOf accepts its width and
        // height.
        val video = info.optJSONObject("video") ?: return
        val quality = MovieMatch.qualityOf(video.optInt("width"), video.optInt("height")) ?: return
        val transfer = video.optString("color_transfer").lowercase(Locale.ROOT)
        val sideData = video.optJSONArray("side_data_list")?.toString().orEmpty()
        val tags = (video.optString("codec_tag_string") + " " +
            video.optString("profile") + " " + sideData).lowercase(Locale.ROOT)
        // Branches are tested in order, so Dolby Vision markers win over HDR10+ and both win over
        // the transfer function; for example, codec tag dvh1 with transfer smpte2084 gives dv.
        val hdr = when {
            "dovi" in tags || "dolby vision" in tags || "dvh1" in tags || "dvhe" in tags -> "dv"
            "hdr10+" in tags || "smpte2094" in tags -> "hdr10+"
            "smpte2084" in transfer -> "hdr"
            "arib-std-b67" in transfer -> "hlg"
            else -> null
        }
        // Codec and HDR label are joined with a space, so hevc and hdr give hevc hdr; with
        // neither, null is stored as the label.
        VideoInfoStore.put(
            ctx,
            item.url,
            quality,
            listOfNotNull(
                video.optString("codec_name").takeIf { it.isNotBlank() },
                hdr
            ).joinToString(" ").ifBlank { null }
        )
    }

    /**
     * The provider's own year takes precedence over the item's year, which is converted to text
     * only when used; every Meta built here has tmdbId 0 and provV 2.
     */
    fun ProviderLogic.Info.toMeta(series: Boolean, year: Int?) = Meta(
        tmdbId = 0, isTv = series, poster = cover, backdrop = backdrop, overview = plot, rating = rating,
        year = this.year ?: year?.toString(), genres = genres, runtime = runtimeMin, trailerKey = trailer,
        cast = actors, director = director, provV = 2
    )
}
