/*
 * Fetches a title's TMDB details, credits and similar titles in one request and turns them into
 * Credits, cached in memory by media type, id and interface language. credits runs the blocking
 * network call on the IO dispatcher through httpGet. httpGet also records a readable failure
 * message in the observable lastError. People pass through dedupe and titles through refOf. toJson
 * and fromJson convert Credits to and from a compact object with one-letter keys, and fromJson
 * applies the same deduplication; persons holds person sheets that CreditsTask stores after
 * loading them.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap

/**
 * Crédits TMDB d'un titre (acteurs, réalisateurs, titres similaires) et fiches de personnes,
 * avec cache mémoire.
 */
object CreditsRepo {
    val client = Net.base
    /**
     * Keyed as media type, TMDB id, underscore and language code, e.g. a movie with id 550 gives
     * "movie550_" plus the code; only fully parsed results are stored, so failed loads are retried
     * on the next call.
     */
    val mem = ConcurrentHashMap<String, Credits>()
    /** Fiches des personnes déjà chargées, par clé. */
    val persons = java.util.concurrent.ConcurrentHashMap<String, PersonInfo>()

    /** Message d'erreur de la dernière requête TMDB (null si elle a réussi). */
    var lastError by mutableStateOf<String?>(null)

    /** Crédits du titre ; null sans id TMDB ou si les métadonnées sont désactivées. */
    suspend fun credits(context: Context, meta: Meta): Credits? {
        val id = meta.tmdbId
        // Ids of zero or below mean no TMDB match, so no request is made.
        if (id <= 0) return null
        if (!MetaRepo.enabled()) return null
        val media = if (meta.isTv) "tv" else "movie"
        val lang = J.code()
        val key = "$media${id}_$lang"
        // A cached entry returns at once, without switching dispatcher or touching lastError.
        mem[key]?.let { return it }
        return withContext(Dispatchers.IO) {
            // append_to_response folds credits and similar titles into the details response, so
            // one request feeds all three lists; a failed request yields null.
            val body = httpGet("https://api.themoviedb.org/3/$media/$id?api_key=${Config.TMDB_KEY}" +
                "&append_to_response=credits,similar&language=${J.tmdb()}") ?: return@withContext null
            try {
                val root = JSONObject(body)
                val cc = root.optJSONObject("credits")
                // With directors set, only crew entries whose job is exactly "Director" are kept
                // and the job becomes the role; otherwise the role is the character. Entries
                // without a name are dropped and profile paths become w342 image URLs.
                fun people(k: String, directors: Boolean): List<Person> {
                    val a = cc?.optJSONArray(k) ?: return emptyList()
                    return (0 until a.length()).map { a.getJSONObject(it) }
                        .filter { !directors || it.optString("job") == "Director" }
                        .mapNotNull { p ->
                            J.s(p, "name")?.let { name ->
                                Person(p.optInt("id"), name, J.s(p, if (directors) "job" else "character"),
                                    J.s(p, "profile_path")?.let { "https://image.tmdb.org/t/p/w342$it" })
                            }
                        }
                }
                val sim = root.optJSONObject("similar")?.optJSONArray("results")
                // Similar titles take the parent's media type, which decides whether refOf reads
                // name or title fields; entries lacking a title or id are skipped.
                val similar = sim?.let { a -> (0 until a.length()).mapNotNull { refOf(a.getJSONObject(it), meta.isTv) } } ?: emptyList()
                Credits(
                    dedupe(people("cast", false)),
                    dedupe(people("crew", true)),
                    similar.distinctBy { it.tmdbId },
                ).also { mem[key] = it }
            } catch (e: Exception) {
                // Malformed JSON gives null and nothing is cached; lastError reports the
                // unreadable response.
                lastError = "Réponse TMDB illisible (code erreur: ${ErrorLabel.display(ErrorLabel.ofThrowable(e))})"
                null
            }
        }
    }

    /** Une même personne (même id TMDB) n'apparaît qu'une fois : la 1ère apparition est gardée,
     *  les rôles sont fusionnés ("A / B") et la 1ère photo non nulle retenue. */
    fun dedupe(list: List<Person>): List<Person> {
        val out = LinkedHashMap<Int, Person>()
        for (p in list) {
            val prev = out[p.id]
            if (prev == null) { out[p.id] = p }
            else {
                // Example: the same actor listed as "A" then "B" ends as "A / B"; a repeated role
                // is not doubled, and two null roles leave the role null rather than empty.
                val role = listOf(prev.role, p.role).filterNotNull().distinct().takeIf { it.isNotEmpty() }?.joinToString(" / ")
                out[p.id] = Person(prev.id, prev.name, role, prev.photo ?: p.photo)
            }
        }
        return out.values.toList()
    }

    /**
     * Reads the form written by toJson; getInt, getString and getBoolean throw on a missing id,
     * name, title or media flag, so callers must handle JSONException. The ts field is not read.
     */
    fun fromJson(o: JSONObject): Credits {
        fun pl(k: String) =
            o.optJSONArray(k)?.let { a -> (0 until a.length()).map { a.getJSONObject(it)
                .let { p -> Person(p.getInt("i"), p.getString("n"), J.s(p, "r"), J.s(p, "p")) } } } ?: emptyList()

        val similar = o.optJSONArray("sim")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) }
            .map { Ref(it.getInt("i"), it.getBoolean("tv"), it.getString("t"),
                J.s(it, "a"), J.s(it, "y"), J.s(it, "p")) } } ?: emptyList()
        return Credits(
            dedupe(pl("cast")),
            dedupe(pl("dir")),
            similar.distinctBy { it.tmdbId },
        )
    }

    /** GET texte ; met à jour [lastError]. Null en cas d'échec. */
    fun httpGet(url: String): String? {
        try {
            val req = Request.Builder().url(url).build()
            client.newCall(req).execute().use { r ->
                if (r.isSuccessful) { lastError = null; return r.body?.string() }
                lastError = "TMDB répond avec l'erreur ${r.code}"
                return null
            }
        } catch (e: Exception) {
            // Exceptions are mapped to a labelled code through ErrorLabel; the call blocks, so it
            // must run off the main thread.
            lastError = "Pas de connexion à TMDB (code erreur: ${ErrorLabel.display(ErrorLabel.ofThrowable(e))})"
            return null
        }
    }

    /** Titre (film ou série) d'une entrée TMDB ; null sans titre ou sans id. */
    fun refOf(o: JSONObject, tv: Boolean): Ref? {
        val id = o.optInt("id", -1)
        val title = J.s(o, if (tv) "name" else "title")
        // Missing or negative ids and entries lacking the localized title field are rejected; an
        // id of zero passes.
        if (title == null || id < 0) return null
        val orig = J.s(o, if (tv) "original_name" else "original_title")
        // The original title is kept only when it differs from the localized one.
        val alt = if (orig != null && orig != title) orig else null
        // The year is the first four characters of the date, e.g. "1999-10-15" gives "1999".
        val year = J.s(o, if (tv) "first_air_date" else "release_date")?.take(4)
        val poster = J.s(o, "poster_path")?.let { "https://image.tmdb.org/t/p/w342$it" }
        return Ref(id, tv, title, alt, year, poster)
    }

    fun toJson(c: Credits): JSONObject {
        fun pj(p: Person) = JSONObject().put("i", p.id).put("n", p.name).put("r", p.role).put("p", p.photo)

        // ts is the write time in milliseconds; null roles, photos, alternate titles, years and
        // posters leave their key out, since JSONObject.put removes a key given null.
        return JSONObject()
            .put("ts", System.currentTimeMillis())
            .put("cast", JSONArray().apply { c.cast.forEach { put(pj(it)) } })
            .put("dir", JSONArray().apply { c.directors.forEach { put(pj(it)) } })
            .put("sim", JSONArray().apply { c.similar.forEach { r ->
                put(JSONObject().put("i", r.tmdbId).put("tv", r.isTv).put("t", r.title)
                    .put("a", r.alt).put("y", r.year).put("p", r.poster)) } })
    }

}
