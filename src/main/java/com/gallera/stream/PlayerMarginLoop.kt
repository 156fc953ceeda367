/*
 * Samples once per second how far the network byte count in stats runs ahead of VideoInputMeter's
 * byte count, and turns each window of at least 10 s of playback into a percentage margin sample.
 * Samples go into MarginLog.list under the MarginLog.INSTANCE lock, and samples older than 15
 * minutes are trimmed. The loop only ends when its coroutine is cancelled.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal suspend fun recordMargin(stats: PlayerStats, player: ExoPlayer, cur: MutableState<PlayReq>) {
    var lastT = 0L
    var lastNet = 0L
    var lastVid = 0L
    while (true) {
        val now = android.os.SystemClock.elapsedRealtime()
        val net = stats.bytes.get()
        val vid = VideoInputMeter.bytes.get()
        // A zero lastT (first pass), a counter that went backwards, or paused playback resets the
        // window, so no sample spans a pause or a counter reset.
        if (lastT != 0L && net >= lastNet && vid >= lastVid && player.isPlaying) {
            val dtMs = now - lastT
            // Only sample once at least 10 s of data have accumulated
            if (dtMs >= 10_000L) {
                val netBits = (net - lastNet) * 8
                val vidBits = (vid - lastVid) * 8
                // Example: 1,200,000 network bytes against 1,000,000 video bytes gives 9.6M versus
                // 8M bits, so the margin is 20. Zero video bits give null, which skips the sample
                // but still advances the window.
                val marginPct = if (vidBits > 0L) Math.round((netBits - vidBits) * 100.0 / vidBits) else null
                if (marginPct != null) {
                    // Both rates are in bits per second, from bits times 1000 divided by the
                    // window in milliseconds.
                    val sample = MarginLog.M(System.currentTimeMillis(), marginPct, (netBits * 1000 / dtMs), (vidBits * 1000 / dtMs), cur.value.title)
                    synchronized(MarginLog.INSTANCE) {
                        MarginLog.list.addLast(sample)
                        // Keep only the last 15 minutes of samples
                        while (MarginLog.list.isNotEmpty() && sample.at - MarginLog.list.first().at > 900_000L) {
                            MarginLog.list.removeFirst()
                        }
                    }
                }
                lastT = now
                lastNet = net
                lastVid = vid
            }
        } else {
            lastT = now
            lastNet = net
            lastVid = vid
        }
        delay(1000)
    }
}
