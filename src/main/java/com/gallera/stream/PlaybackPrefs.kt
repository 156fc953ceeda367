/*
 * Holds playback preferences as Compose-observable state, loaded once from the "gallera_playback"
 * shared preferences, and derives a maximum quality level from them. Each public method calls init
 * first, and after the first call the inited flag makes init return at once. cap combines display
 * height, hardware 4K HEVC decoding and a learned limit, unless the user forced a level.
 * note4kTrouble and noteNo4k can set the learned limit to 3 and persist it.
 */
package com.gallera.stream

import android.content.Context
import android.media.MediaCodecList
import android.os.Build
import android.view.WindowManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Préférences de lecture persistées (SharedPreferences) + état observable. */
object PlaybackPrefs {
    // 0 = auto (selon l'écran), 1 = toujours UHD, 2 = toujours 1080p, 3 = toujours 720p.
    var quality by mutableIntStateOf(0)
    var autoFallback by mutableStateOf(true)
    var learnedCap by mutableIntStateOf(0)
    var fails4k = 0
    @Volatile var inited = false

    /** Niveau de qualité max à demander (1 à 4), selon réglage + matériel (écran, 4K HEVC). */
    fun cap(context: Context): Int {
        init(context)
        val q = quality
        val dh = StreamUtils.displayHeight
        val hevc = StreamUtils.hevc4k
        // For example, a height of 2160 gives 4. Without HEVC that drops to 3, and a learned cap
        // of 2 lowers it to 2. An unknown height of 0 gives 3.
        var base = when {
            dh <= 0 -> 3
            dh >= 2000 -> 4
            dh >= 1000 -> 3
            dh >= 700 -> 2
            else -> 1
        }
        if (base >= 4 && !hevc) base = 3
        // Zero, or any value outside 1..3, means no learned limit; 9999 never wins minOf.
        val learned = if (learnedCap in 1..3) learnedCap else 9999
        base = minOf(base, learned)
        // Levels 1 to 3 ignore the hardware and the learned limit entirely, and only level 0 uses
        // the computed base.
        return when (q) { 1 -> 4; 2 -> 3; 3 -> 2; else -> base }
    }

    fun init(context: Context) {
        if (inited) return
        inited = true
        val app = context.applicationContext
        if (!StreamUtils.done) {
            StreamUtils.done = true
            StreamUtils.displayHeight = runCatching {
                val disp = (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                // The height is also inferred from the width at 16:9, so a 3840-wide mode counts
                // as 2160. The largest supported mode and the current mode are compared.
                val fromModes = disp.supportedModes.maxOfOrNull { maxOf(it.physicalHeight, it.physicalWidth * 9 / 16) } ?: 0
                val cur = disp.mode.let { maxOf(it.physicalHeight, it.physicalWidth * 9 / 16) }
                maxOf(fromModes, cur)
            }.getOrDefault(0)
            StreamUtils.hevc4k = runCatching { hevc4kAvailable() }.getOrDefault(false)
        }
        app.getSharedPreferences("gallera_playback", Context.MODE_PRIVATE).also { s ->
            quality = s.getInt("quality", 0).coerceIn(0, 3)
            autoFallback = s.getBoolean("fallback", true)
            learnedCap = s.getInt("learned_cap", 0)
            fails4k = s.getInt("fails_4k", 0)
        }
    }

    private fun hevc4kAvailable(): Boolean = runCatching {
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { ci ->
            !ci.isEncoder && ci.supportedTypes.any { t ->
                if (!t.equals("video/hevc", ignoreCase = true)) return@any false
                // Below Android Q, a decoder counts as hardware when its name lacks the software
                // codec prefixes.
                val hw = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ci.isHardwareAccelerated
                else (!ci.name.startsWith("OMX.google.", true) && !ci.name.startsWith("c2.android.", true))
                if (!hw) return@any false
                ci.getCapabilitiesForType(t).videoCapabilities?.isSizeSupported(3840, 2160) == true
            }
        }
    }.getOrDefault(false)

    fun note4kTrouble(context: Context, isDownscale: Boolean) {
        init(context)
        // A downscale skips the failure counter and goes straight to the cap.
        if (isDownscale) { noteNo4k(context); return }
        // On the second counted failure, with no learned cap yet, the cap becomes 3 and is saved
        // in the same edit.
        fails4k++
        context.applicationContext.getSharedPreferences("gallera_playback", Context.MODE_PRIVATE).edit()
            .putInt("fails_4k", fails4k).also { ed ->
                if (fails4k >= 2 && learnedCap == 0) { learnedCap = 3; ed.putInt("learned_cap", 3) }
            }.apply()
    }

    fun noteNo4k(context: Context) {
        init(context)
        // An existing learned cap from 1 to 3 is kept, so this never raises a lower limit.
        if (learnedCap == 0 || learnedCap > 3) {
            learnedCap = 3
            context.applicationContext.getSharedPreferences("gallera_playback", Context.MODE_PRIVATE).edit()
                .putInt("learned_cap", 3).apply()
        }
    }
}
