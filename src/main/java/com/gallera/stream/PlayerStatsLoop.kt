/*
 * Keeps one JSON record per title in Afr. When cur's title changes, the open record gets an end
 * time, is appended to the stored array and saved, and a new record is opened with the kind, title
 * and host. Every 5 s the open record is refreshed with the quality class, the running average
 * Mbps, and the rebuffer and error counts. Every read or write of Afr's record and sums happens
 * inside Afr.lock.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import org.json.JSONObject

internal suspend fun reportPlayerStats(stats: PlayerStats, context: android.content.Context, player: ExoPlayer, cur: MutableState<PlayReq>) {
    var lastTitle = ""; var lastBytes = stats.bytes.get(); var lastT = android.os.SystemClock.elapsedRealtime()
    while (true) {
        // A live request counts as live whatever its season; otherwise a season above zero marks a
        // series.
        val kind = when { cur.value.live -> "live"; cur.value.season > 0 -> "series"; else -> "movie" }
        if (cur.value.title != lastTitle) {
            lastTitle = cur.value.title
            // A non-http URL falls back to the playlist at index pl, or at PlaylistStore.active
            // when pl is negative; an index with no playlist gives an empty string.
            val url = if (cur.value.url.startsWith("http")) cur.value.url else PlaylistStore.lists.getOrNull(if (cur.value.pl >= 0) cur.value.pl else PlaylistStore.active)?.url ?: ""
            val host = PlaylistStore.hostOf(url); val title = cur.value.title
            synchronized(Afr.lock) {
                // Close the previous record and store it before starting a new one
                Afr.current?.let { prev ->
                    prev.put("end", System.currentTimeMillis())
                    val array = Afr.load(context)
                    array.put(prev)
                    Afr.save(context, array)
                    Afr.current = null
                }
                Afr.current = JSONObject().put("kind", kind).put("title", title).put("host", host)
                    .put("start", System.currentTimeMillis()).put("q", "").put("mbps", 0.0)
                    .put("rebuf", 0).put("err", 0)
                Afr.mbpsSum = 0.0
                Afr.mbpsN = 0
            }
            // Restarts the rate window so the first bitrate for the new title covers none of the
            // previous title's bytes.
            lastBytes = stats.bytes.get(); lastT = android.os.SystemClock.elapsedRealtime()
        }
        delay(5000)
        val now = android.os.SystemClock.elapsedRealtime(); val b = stats.bytes.get()
        val dt = now - lastT
        // Example: 6,250,000 bytes over 5000 ms is 50,000,000 bits over 5 s, which is 10 Mbps. A
        // counter drop or zero dt gives 0, and the average below skips it.
        val mbps = if (b >= lastBytes && dt > 0) ((b - lastBytes) * 8.0 / (dt / 1000.0)) / 1_000_000.0 else 0.0
        lastT = now; lastBytes = b
        // Quality class from the larger of the height and the 16:9 height implied by the width
        val quality = player.videoFormat?.let { maxOf(it.height, it.width * 9 / 16) }?.let { if (it <= 0) null else if (it >= 2000) "4K" else if (it >= 1000) "FHD" else if (it >= 700) "HD" else "SD" }
        val rebuffers = stats.rebuffers; val errors = stats.errors
        synchronized(Afr.lock) {
            Afr.current?.let { rec ->
                if (!quality.isNullOrEmpty()) rec.put("q", quality)
                // Running average of the measured bitrate
                if (mbps > 0.0) { Afr.mbpsSum += mbps; Afr.mbpsN++; rec.put("mbps", Afr.mbpsSum / Afr.mbpsN) }
                // The counts are overwritten each tick with stats' current values.
                rec.put("rebuf", rebuffers).put("err", errors)
            }
        }
    }
}
