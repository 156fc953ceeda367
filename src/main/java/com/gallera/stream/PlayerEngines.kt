package com.gallera.stream

import android.content.Context
import android.os.Handler
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie

/** Fabriques des pièces du lecteur (ExoPlayer) : tampons, réseau, rendus, pistes. */
object PlayerEngine {
    /**
     * Keys must match the cases in loadControl. "medium" has no case there, so it gets the default
     * 2000/4000 ms thresholds.
     */
    @JvmField
    val BUFFERS: List<Pair<String, String>> = listOf(
        "none" to "Aucune – démarrage le plus rapide",
        "small" to "Petite",
        "medium" to "Moyenne",
        "large" to "Grande",
        "xlarge" to "Très grande – connexion instable",
    )

    // EXACT seeks land on the requested position instead of snapping to a nearby sync frame.
    @JvmField val SEEK_PARAMETERS: SeekParameters = SeekParameters.EXACT

    // Résultat du test unique de l'extension FFmpeg (checked avant l'essai : jamais retenté).
    @Volatile private var ffmpegChecked = false
    @Volatile private var ffmpegOk = false

    @JvmStatic
    fun bandwidthMeter(context: Context): DefaultBandwidthMeter {
        // Same initial bitrate estimate (20 Mbit/s) for every network type.
        val b = DefaultBandwidthMeter.Builder(context.applicationContext)
        for (type in intArrayOf(0, 2, 3, 4, 5, 7, 9, 10)) b.setInitialBitrateEstimate(type, 20_000_000L)
        return b.build()
    }

    @JvmStatic
    fun liveSpeedControl(): DefaultLivePlaybackSpeedControl =
        // Playback speed stays at 1.0 (no catching up by speed); 20 ms allowed offset error, 500 ms
        // added to the target offset on each rebuffer.
        DefaultLivePlaybackSpeedControl.Builder()
            .setFallbackMinPlaybackSpeed(1.0f)
            .setFallbackMaxPlaybackSpeed(1.0f)
            .setMaxLiveOffsetErrorMsForUnitSpeed(20L)
            .setTargetLiveOffsetIncrementOnRebufferMs(500L)
            .build()

    /** Maps a BUFFERS key to the two start thresholds; any unknown key falls back to the default. */
    @JvmStatic
    fun loadControl(key: String): DefaultLoadControl {
        val (start, afterRebuffer) = when (key) {
            "small" -> 1000 to 3000
            "large" -> 4000 to 6000
            "xlarge" -> 7000 to 9000
            "none" -> 0 to 2000
            else -> 2000 to 4000
        }
        // Min and max buffer are both 60 s for every preset.
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(60_000, 60_000, start, afterRebuffer)
            .setBackBuffer(0, false)
            .build()
    }

    /** HTTP source of the streams: app client with cookies, app UA, "Connection: close", byte count. */
    @JvmStatic
    fun okHttpSource(stats: PlayerStats): OkHttpDataSource.Factory {
        // Installs a process-wide cookie handler only when none exists. It accepts cookies only
        // from the host that set them.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER))
        }
        val client = Net.base.newBuilder().cookieJar(HandlerCookieJar).build()
        return OkHttpDataSource.Factory(client)
            .setUserAgent(Net.UA)
            .setTransferListener(stats)
            .setDefaultRequestProperties(mapOf("Connection" to "close"))
    }

    @JvmStatic
    fun renderers(context: Context, sortVideoDecoders: Boolean, sortAudioDecoders: Boolean, passthrough: Boolean): DefaultRenderersFactory {
        val factory = object : DefaultRenderersFactory(context) {
            override fun buildAudioSink(ctx: Context, enableFloatOutput: Boolean, enableAudioOutputPlaybackParameters: Boolean): AudioSink? {
                // With passthrough the default sink is kept. Otherwise the sink uses the library's
                // fixed default capabilities instead of those the device reports.
                if (passthrough) return super.buildAudioSink(ctx, enableFloatOutput, enableAudioOutputPlaybackParameters)
                @Suppress("DEPRECATION")
                return DefaultAudioSink.Builder(ctx)
                    .setEnableFloatOutput(enableFloatOutput)
                    .setEnableAudioTrackPlaybackParams(enableAudioOutputPlaybackParameters)
                    .setAudioCapabilities(AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES)
                    .build()
            }
        }
        // Probes once whether the FFmpeg audio extension can be built; any Throwable, including a
        // missing native library, counts as unavailable.
        if (!ffmpegChecked) {
            ffmpegChecked = true
            ffmpegOk = try {
                FfmpegAudioRenderer::class.java
                    .getConstructor(Handler::class.java, AudioRendererEventListener::class.java, AudioSink::class.java)
                    .newInstance(null, null, DefaultAudioSink.Builder(context.applicationContext).build())
                true
            } catch (t: Throwable) {
                false
            }
        }
        // Mode 2 prefers FFmpeg over platform decoders, 1 uses it only as a fallback, 0 leaves it out.
        val mode = if (ffmpegOk) (if (sortAudioDecoders) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        factory.setExtensionRendererMode(mode).setEnableDecoderFallback(true)
        factory.forceEnableMediaCodecAsynchronousQueueing()
        factory.setMediaCodecSelector { mime, secure, tunneling ->
            val infos: List<MediaCodecInfo> = MediaCodecUtil.getDecoderInfos(mime, secure, tunneling)
            // Video types follow sortVideoDecoders, every other type sortAudioDecoders: the
            // software decoders then come first.
            if (if (mime.startsWith("video/")) sortVideoDecoders else sortAudioDecoders)
                infos.sortedBy { if (it.softwareOnly) 0 else 1 } else infos
        }
        return factory
    }

    @JvmStatic
    fun trackSelector(context: Context): DefaultTrackSelector =
        DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())

    /** OkHttp cookie jar on the process cookie handler (java.net). */
    private object HandlerCookieJar : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val handler = CookieHandler.getDefault() ?: return
            val lines = cookies.map { it.toString() }
            runCatching { handler.put(url.toUri(), mapOf("Set-Cookie" to lines)) }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val handler = CookieHandler.getDefault() ?: return emptyList()
            val headers = runCatching { handler.get(url.toUri(), emptyMap()) }.getOrNull() ?: return emptyList()
            val out = ArrayList<Cookie>()
            for ((key, values) in headers) {
                if (!key.equals("Cookie", true) && !key.equals("Cookie2", true)) continue
                for (header in values) for (part in header.split(';')) {
                    val c = runCatching { HttpCookie.parse(part.trim()) }.getOrNull()?.firstOrNull() ?: continue
                    Cookie.Builder().name(c.name).value(c.value).domain(url.host).build().let(out::add)
                }
            }
            return out
        }
    }
}
