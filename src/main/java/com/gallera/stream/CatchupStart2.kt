/*
 * Launches a coroutine that refreshes the catch-up data for one playlist URL from an Xtream player
 * API. It first asks the server for its timezone, falling back to the saved one. It then streams
 * the live-stream list into a map of archive durations keyed by stream id. If that list cannot be
 * read, the previous data is stored again with an older timestamp. Otherwise the new map and
 * timezone are saved, merged with liveMap and the saved m3u, and passed to applyPart.
 */
package com.gallera.stream

import android.content.Context
import android.util.JsonReader
import android.util.JsonToken
import kotlinx.coroutines.launch
import okhttp3.Request
import org.json.JSONObject

internal fun catchupStart(
    live: XtreamLive,
    saved: Catchup.Saved,
    context: Context,
    url: String,
    liveMap: HashMap<String, String>,
    reset: Boolean,
) = Catchup.scope.launch {
    val m3u = saved.m3u
    val host = live.host
    val base = "$host/player_api.php?username=${Catchup.qv(live.user)}&password=${Catchup.qv(live.pass)}"
    // Zona horaria del servidor según server_info; solo vale si contiene '/' o es "UTC".
    val tz = (try {
        // Any exception, unsuccessful status or missing field ends in null, so saved.tz is used
        // instead.
        Catchup.client.newCall(Request.Builder().url(base).build()).execute().use { resp ->
            if (resp.isSuccessful) {
                JSONObject(resp.body?.string() ?: "").optJSONObject("server_info")?.optString("timezone")
                    ?.takeIf { z -> z.contains('/') || z == "UTC" }
            } else null
        }
    } catch (e: Exception) { null }) ?: saved.tz
    val xt: HashMap<String, Int>? = try {
        Catchup.client.newCall(Request.Builder().url("$base&action=get_live_streams").build()).execute().use { resp ->
            if (resp.isSuccessful) {
                val map = hashMapOf<String, Int>()
                // The body is parsed token by token rather than loaded whole; if the top-level
                // value is not an array, xt becomes null.
                JsonReader(resp.body!!.charStream()).use { r ->
                    if (r.peek() == JsonToken.BEGIN_ARRAY) {
                        r.beginArray()
                        while (r.hasNext()) {
                            // Array elements that are not objects are skipped so the loop stays on
                            // the next element.
                            if (r.peek() != JsonToken.BEGIN_OBJECT) { r.skipValue(); continue }
                            r.beginObject()
                            var sid: String? = null; var arch = 0; var dur = 0
                            // Only these three keys are read; every other value is skipped to keep
                            // the reader aligned.
                            while (r.hasNext()) when (r.nextName()) {
                                "stream_id" -> sid = Catchup.str(r)
                                "tv_archive" -> arch = CatchupLogic.apiInt(Catchup.str(r))
                                "tv_archive_duration" -> dur = CatchupLogic.apiInt(Catchup.str(r))
                                else -> r.skipValue()
                            }
                            r.endObject()
                            // Entries with no id or a tv_archive of 0 are dropped; a duration of 0
                            // or less becomes 3, so dur 0 gives 3 and dur 7 gives 7.
                            if (sid != null && arch > 0) map[sid] = if (dur > 0) dur else 3
                        }
                        r.endArray()
                        map
                    } else null
                }
            } else null
        }
    } catch (e: Exception) { null }
    if (xt == null) { // sin respuesta válida: se guarda lo anterior con la marca de tiempo atrasada 18 h
        Catchup.write(context, url, Catchup.Saved(m3u, saved.xt, saved.tz, System.currentTimeMillis() - 18 * 3_600_000L))
        return@launch
    }
    // Saves the current time with the new map before applying, and passes reset through unchanged.
    Catchup.write(context, url, Catchup.Saved(m3u, xt, tz, System.currentTimeMillis()))
    Catchup.applyPart(url, CatchupLogic.merge(liveMap, xt, m3u), tz, host, reset)
}
