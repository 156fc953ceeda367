package com.gallera.stream

import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Checks of the metadata keys entered in the settings (API keys page). Each returns whether the
 * key works and, when it does not, a message for the user. Blocking: call off the main thread.
 */
object Metadata {
    private fun get(url: String): Pair<Int, String?> =
        Net.withTimeouts(8L, 10L).newCall(Request.Builder().url(url).build()).execute()
            .use { it.code to it.body?.string() }

    /** TMDB: the configuration request answers 200 for a valid key and 401 for a refused one. */
    fun checkTmdb(key: String): Pair<Boolean, String> {
        if (key.isBlank()) return false to "Kein Schlüssel eingetragen"
        val (code, body) = try {
            get("https://api.themoviedb.org/3/configuration?api_key=" + URLEncoder.encode(key, "UTF-8"))
        } catch (e: Exception) {
            return false to "Keine Verbindung zu TMDB"
        }
        return when (code) {
            200 -> true to ""
            401 -> false to (runCatching { JSONObject(body ?: "").optString("status_message") }.getOrNull()
                ?.ifBlank { null } ?: "Schlüssel ungültig")
            else -> false to "TMDB antwortet mit dem Fehler $code"
        }
    }

    /** OMDb: a lookup by IMDb id answers Response "True" for a valid key. */
    fun checkOmdb(key: String): Pair<Boolean, String> {
        if (key.isBlank()) return false to "Kein Schlüssel eingetragen"
        val (code, body) = try {
            get("https://www.omdbapi.com/?apikey=" + URLEncoder.encode(key, "UTF-8") + "&i=tt0111161")
        } catch (e: Exception) {
            return false to "Keine Verbindung zu OMDb"
        }
        val j = runCatching { JSONObject(body ?: "") }.getOrNull()
        return when {
            j?.optString("Response") == "True" -> true to ""
            j != null -> false to (j.optString("Error").ifBlank { null } ?: "Schlüssel ungültig")
            else -> false to "OMDb antwortet mit dem Fehler $code"
        }
    }
}
