package com.gallera.stream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

import org.json.JSONObject

/**
 * "Was alle gerade sehen" fuer Empfehlungen: TMDB trending. Liefert
 * normalisierte Titel (de + original), damit Empfehlungen direkt im
 * Web-Indexer zielgenau gesucht werden statt generisch.
 */
object Trending {
    private val client = Net.base
    private var cache: HashSet<String>? = null

    /**
     * Example: "Spider-Man: No Way Home" becomes "spidermannowayhome".
     */
    private fun norm(s: String): String =
        s.lowercase().filter { it.isLetterOrDigit() }

    suspend fun titles(): Set<String> {
        cache?.let { return it }
        // Metadaten deaktiviert -> leer.
        if (!MetaRepo.enabled()) return emptySet()
        val out = HashSet<String>()
        withContext(Dispatchers.IO) {
            // Up to six sequential requests: two kinds times three pages.
            for (kind in listOf("movie", "tv")) {
                // 3 Seiten je Typ.
                for (page in 1..3) {
                    try {
                        val req = Request.Builder()
                            .url("https://api.themoviedb.org/3/trending/$kind/week" +
                                "?api_key=${Config.TMDB_KEY}&language=de-DE&page=$page")
                            .build()
                        client.newCall(req).execute().use { resp ->
                            if (!resp.isSuccessful) return@use
                            val results = JSONObject(resp.body?.string() ?: return@use)
                                .optJSONArray("results") ?: return@use
                            for (i in 0 until results.length()) {
                                val m = results.getJSONObject(i)
                                // title (Film) ODER name (Serie) de + Original.
                                for (key in listOf("title", "name", "original_title", "original_name")) {
                                    val t = m.optString(key)
                                    // A movie yields title and original_title; equal spellings
                                    // collapse in the set.
                                    if (t.isNotBlank()) out.add(norm(t))
                                }
                            }
                        }
                    } catch (_: Exception) {
                        // Fehler -> diese Seite auslassen.
                    }
                }
            }
        }
        // Only a non-empty result is cached, so a run where every page failed is retried on the
        // next call; once cached, the set is kept for the process lifetime.
        if (out.isNotEmpty()) cache = out
        return out
    }

    suspend fun collectIds(out: MutableCollection<String>): Boolean {
        // Quell-Sammlung: Verlauf + Favoriten + alles im Player gestartete
        // (WatchStore).
        out.addAll(History.ids)
        out.addAll(Library.favs)
        // The result only reports whether WatchStore ids changed out; History and favourites are
        // added either way.
        return out.addAll(WatchStore.entries.map { it.itemId })
    }
}
