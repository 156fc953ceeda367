/*
 * Publishes the live player's technical badges (resolution class, audio layout, frame rate) once a
 * second for 30 ticks, and sets the separate tunnel badge state at the start and on every fifth
 * tick. When badges are off, it publishes an empty list and returns without touching the tunnel
 * state. The frame rate is the format's declared value, otherwise one measured from decoder
 * buffers rendered between ticks.
 */
package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import java.util.Locale
import kotlin.math.roundToInt

/** Badges techniques : tunnel, résolution, audio, cadence.
 *  FPS déclaré par le format, sinon mesuré sur les frames rendues par le décodeur.
 *  Rafraîchi chaque seconde pendant 30 s. */
internal suspend fun ProduceStateScope<List<String>>.collectLiveBadges(
    showLiveBadges: Boolean,
    ctx: Context,
    liveTunnel: MutableState<Int?>,
    player: ExoPlayer
) {
    if (!showLiveBadges) {
        value = emptyList()
        return
    }
    liveTunnel.value = EpgDb.tunnelBadge(ctx)
    // -1 means no reading yet: the first sample only sets the baseline, since a rate needs two
    // readings.
    var prevFrames = -1L
    var prevAt = 0L
    var measured = 0f
    var tick = 0
    while (tick < 30) {
        val vf = player.videoFormat
        val af = player.audioFormat
        val declared = vf?.frameRate ?: -1f
        // Cadence déclarée si connue, sinon mesurée via les compteurs du décodeur.
        if (declared > 0f) {
            measured = declared
        } else {
            val dc = player.videoDecoderCounters
            if (dc != null) {
                dc.ensureUpdated()
                val frames = dc.renderedOutputBufferCount.toLong()
                val now = SystemClock.elapsedRealtime()
                // A stalled or reset counter yields no new rate, so measured keeps its last good
                // value.
                if (prevFrames >= 0 && frames > prevFrames) {
                    Afr.measuredFps(frames - prevFrames, now - prevAt)
                        .takeIf { it > 0f }?.let { measured = it }
                }
                prevFrames = frames; prevAt = now
            }
        }
        // The width term makes letterboxed frames count by width: 1920x800 gives max(800, 1080) =
        // 1080, so FHD.
        val h = maxOf(vf?.height ?: 0, (vf?.width ?: 0) * 9 / 16)
        val res = when {
            h <= 0 -> null; h >= 2000 -> "4K"; h >= 1000 -> "FHD"; h >= 700 -> "HD"; else -> "SD"
        }
        val badges = listOfNotNull(
            res,
            when (val ch = af?.channelCount ?: 0) {
                6 -> "5.1"; 8 -> "7.1"; 2 -> if (J.code() == "fr") "STÉRÉO" else "STEREO"
                1 -> "MONO"; else -> if (ch <= 0) null else "$ch CH"
            }
        )
        val fps = if (measured <= 0f) null
        else {
            val r = measured.roundToInt()
            // A rate within 0.01 of an integer prints whole: 25.004 gives "25 FPS", while 29.97
            // stays "29.97 FPS".
            if ((measured - r).let { it < 0.01f && it > -0.01f }) "$r FPS"
            else String.format(Locale.US, "%.2f FPS", measured)
        }
        value = badges + listOfNotNull(fps)
        if (tick % 5 == 4) liveTunnel.value = EpgDb.tunnelBadge(ctx)
        tick++
        delay(1000)
    }
}
