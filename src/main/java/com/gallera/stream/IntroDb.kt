/*
 * Fetches skip segments (intro, recap, credits) for a TMDB title from theintrodb through
 * IntroCache. It drops ranges whose length or position does not fit, clamps their ends to the
 * duration, and returns them as labelled Seg values.
 */
package com.gallera.stream

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import org.json.JSONObject

object IntroDb {
    val client: OkHttpClient = Net.base

    /**
     * Runs the IntroCache lookup on the IO dispatcher, and a null result means there is no data.
     */
    private suspend fun fetch(key: String) = withContext(Dispatchers.IO) { IntroCache.fetch(key) }

    suspend fun get(tmdbId: Int, season: Int, episode: Int, durationMs: Long): List<Seg> {
        // Season and episode are added only when both are positive. The full URL serves as the
        // cache key.
        val key = "https://api.theintrodb.org/v3/media?tmdb_id=$tmdbId" +
            (if (season > 0 && episode > 0) "&season=$season&episode=$episode" else "") +
            "&duration_ms=$durationMs"
        val body = fetch(key) ?: return emptyList()
        val out = ArrayList<Seg>()
        try {
            val root = JSONObject(body)
            fun read(key: String, type: Int, label: String) {
                val arr = root.optJSONArray(key) ?: return
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    val s = if (o.has("start_ms") && !o.isNull("start_ms")) o.optLong("start_ms") else null
                    val e = if (o.has("end_ms") && !o.isNull("end_ms")) o.optLong("end_ms") else null
                    // When the duration is unknown, this large bound keeps maxMs + 5_000 from
                    // overflowing.
                    val maxMs = if (durationMs > 0) durationMs else Long.MAX_VALUE / 4
                    val rng = when (type) {
                        0, 1 -> {
                            // intro / recap
                            val end = e ?: continue
                            val st = s ?: 0L
                            val len = end - st
                            // For example, an intro from 10_000 to 95_000 in a 2_700_000 ms
                            // episode is 85_000 long and starts before the 50% mark, so it is
                            // kept. A recap may be up to 240_000 long but must start before 35%.
                            if (len < 5_000 || len > (if (type == 0) 180_000 else 240_000) || end > maxMs + 5_000) null
                            else if (durationMs > 0 && st > durationMs * (if (type == 0) 0.5 else 0.35)) null
                            else st to end.coerceAtMost(maxMs)
                        }
                        2 -> {
                            // credits
                            val st = s ?: continue
                            val end = e ?: maxMs
                            // Credits must last at least 5 s, start in the last quarter and start
                            // before the end. A missing end runs to maxMs.
                            if (end - st < 5_000) null
                            else if (durationMs > 0 && st < durationMs * 0.75) null
                            else if (durationMs > 0 && st >= durationMs) null
                            else st to end.coerceAtMost(maxMs)
                        }
                        else -> null
                    }
                    if (rng != null) out.add(Seg(rng.first, rng.second, label))
                }
            }
            read("intro", 0, "Intro überspringen")
            read("recap", 1, "Rückblick überspringen")
            read("credits", 2, "Abspann überspringen")
        } catch (_: Exception) {}
        return out
    }
}
