/*
 * Builds the Media3 pieces used for playback through separate static factories: a bandwidth meter,
 * live speed control, a load control chosen by buffer key, an OkHttp-based source entry, a
 * renderers factory and a track selector. Two kinds of state outlive a call: the process-wide
 * default CookieHandler that okHttpSource installs, and the QrUiKt flags that cache the FFmpeg
 * probe result in renderers. The keys that loadControl accepts are the ones listed in BUFFERS.
 */
package com.gallera.stream;

import android.content.Context;
import android.os.Handler;

import androidx.compose.ui.text.input.GapBuffer;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer;
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink$Builder;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter$Factory;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil$DecoderQueryException;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection$Factory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.activity.OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt__StringsJVMKt;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient$Builder;

public abstract class PlayerEngine {
    /**
     * Pairs a key with a label for each buffer setting. "medium" has no case of its own in
     * loadControl, so it takes the default 2000/4000 ms pair.
     */
    public static final List BUFFERS = ResultKt.listOf(new Pair[]{new Pair("none", "Aucune – démarrage le plus rapide"), new Pair("small", "Petite"), new Pair("medium", "Moyenne"), new Pair("large", "Grande"), new Pair("xlarge", "Très grande – connexion instable")});
    public static final SeekParameters SEEK_PARAMETERS;

    static {
        // EXACT seeks land on the requested position instead of a nearby sync sample.
        SeekParameters seekParameters = SeekParameters.EXACT;
        seekParameters.getClass();
        SEEK_PARAMETERS = seekParameters;
    }

    public static DefaultBandwidthMeter bandwidthMeter(Context context) {
        Long l = -9223372036854775807L;
        Context applicationContext = context.getApplicationContext();
        // The keys are Media3 network-type codes. Their starting values only decide which types
        // get an entry, because the loop below replaces every value: all eight end at 20,000,000
        // bits per second.
        HashMap hashMap = new HashMap(8);
        hashMap.put(0, 1000000L);
        hashMap.put(2, l);
        hashMap.put(3, l);
        hashMap.put(4, l);
        hashMap.put(5, l);
        hashMap.put(10, l);
        hashMap.put(9, l);
        hashMap.put(7, l);
        // Same initial bitrate estimate for every network type
        for (Integer num : (Set<Integer>) hashMap.keySet()) {
            num.getClass();
            hashMap.put(num, 20000000L);
        }
        return new DefaultBandwidthMeter(applicationContext, hashMap);
    }

    /**
     * Both speed arguments are 1.0f. Util.msToUs turns 20 ms and 500 ms into 20,000 and 500,000
     * microseconds.
     */
    public static DefaultLivePlaybackSpeedControl liveSpeedControl() {
        long msToUs = Util.msToUs(20L);
        long msToUs2 = Util.msToUs(500L);
        return new DefaultLivePlaybackSpeedControl(1.0f, 1.0f, msToUs, msToUs2);
    }

    /**
     * str must be non-null, or getClass throws. Each key picks the pair bufferForPlaybackMs and
     * bufferForPlaybackAfterRebufferMs, so "large" gives 4000 and 6000.
     */
    public static DefaultLoadControl loadControl(String str) {
        int[] playbackBuffers;
        str.getClass();
        switch (str) {
            case "small":
                playbackBuffers = new int[]{1000, 3000};
                break;
            case "large":
                playbackBuffers = new int[]{4000, 6000};
                break;
            case "xlarge":
                playbackBuffers = new int[]{7000, 9000};
                break;
            case "none":
                playbackBuffers = new int[]{0, 2000};
                break;
            default:
                playbackBuffers = new int[]{2000, 4000};
                break;
        }
        // The minimum and maximum buffer are 60,000 ms for every key, and only the two start
        // thresholds vary: "none" gives 60000, 60000, 0, 2000.
        int[] bufferValues = {60000, 60000, playbackBuffers[0], playbackBuffers[1]};
        HashMap hashMap = new HashMap();
        hashMap.put(PlayerId.PRELOAD.name, 144179200);
        int minBufferMs = bufferValues[0];
        int maxBufferMs = bufferValues[1];
        int bufferForPlaybackMs = bufferValues[2];
        int bufferForPlaybackAfterRebufferMs = bufferValues[3];
        // These checks throw if a threshold is negative, exceeds minBufferMs, or if maxBufferMs is
        // below minBufferMs. The largest threshold in the table is 9000, so every key passes.
        DefaultLoadControl.assertGreaterOrEqual(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        DefaultLoadControl.assertGreaterOrEqual(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
        DefaultLoadControl.assertGreaterOrEqual(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
        DefaultLoadControl.assertGreaterOrEqual(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        DefaultLoadControl.assertGreaterOrEqual(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        DefaultLoadControl.assertGreaterOrEqual(0, 0, "backBufferDurationMs", "0");
        GapBuffer gapBuffer = new GapBuffer((byte) 3);
        // Each of the four durations fills two adjacent arguments with the same value.
        DefaultLoadControl builder = new DefaultLoadControl(gapBuffer, minBufferMs, minBufferMs, maxBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, bufferForPlaybackAfterRebufferMs, false, hashMap);
        return builder;
    }

    public static M3uParser$Entry okHttpSource(PlayerStats playerStats) {
        playerStats.getClass();
        // The cookie manager is installed only if no default handler exists yet, and it accepts
        // cookies only from the server that was contacted. A handler set elsewhere is left in
        // place.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
        // newBuilder starts from Net.base's configuration, and only the cookie jar is swapped.
        OkHttpClient$Builder newBuilder = Net.base.newBuilder();
        newBuilder.cookieJar = EpgDb.INSTANCE$5;
        OkHttpClient okHttpClient = new OkHttpClient(newBuilder);
        // group receives the client, name a SimpleSQLiteQuery object, info the string from
        // Net.getUA(), and url the stats object.
        M3uParser$Entry entry = new M3uParser$Entry();
        entry.group = okHttpClient;
        entry.name = new SimpleSQLiteQuery((byte) 2);
        entry.info = Net.getUA();
        entry.url = playerStats;
        Map singletonMap = Collections.singletonMap("Connection", "close");
        singletonMap.getClass();
        ((SimpleSQLiteQuery) entry.name).clearAndSet(singletonMap);
        return entry;
    }

    public static DefaultRenderersFactory renderers(Context context, boolean sortVideoDecoders, boolean sortAudioDecoders, boolean passthrough) {
        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(context) {

            @Override // androidx.media3.exoplayer.DefaultRenderersFactory
            public final AudioSink buildAudioSink(Context audioContext, boolean enableFloatOutput, boolean enableAudioOutputPlaybackParameters) {
                audioContext.getClass();
                // With passthrough, the library's default sink is used. Otherwise the
                // DefaultAudioSink gets fixed default audio capabilities instead of the device's
                // and keeps the caller's float-output and playback-parameter flags.
                if (passthrough) {
                    return super.buildAudioSink(audioContext, enableFloatOutput, enableAudioOutputPlaybackParameters);
                }
                DefaultAudioSink$Builder defaultAudioSink$Builder = new DefaultAudioSink$Builder(audioContext);
                defaultAudioSink$Builder.enableFloatOutput = enableFloatOutput;
                defaultAudioSink$Builder.enableAudioOutputPlaybackParameters = enableAudioOutputPlaybackParameters;
                AudioCapabilities audioCapabilities = AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;
                audioCapabilities.getClass();
                defaultAudioSink$Builder.audioCapabilities = audioCapabilities;
                return defaultAudioSink$Builder.build();
            }

            @Override // androidx.media3.exoplayer.DefaultRenderersFactory
            public final MediaCodecAdapter$Factory getCodecAdapterFactory() {
                MediaCodecAdapter$Factory codecAdapterFactory = super.getCodecAdapterFactory();
                codecAdapterFactory.getClass();
                return new OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0(codecAdapterFactory, (byte) 29);
            }
        };
        // Probes once whether the FFmpeg audio extension can be instantiated
        boolean checked = QrUiKt.checked;
        boolean ok = false;
        if (checked) {
            ok = QrUiKt.ok;
        } else {
            // checked is set before the probe runs, so a probe that throws is not retried, and
            // later calls read QrUiKt.ok.
            QrUiKt.checked = true;
            try {
                // Any Throwable from the reflective construction, such as a missing class, leaves
                // ok false.
                FfmpegAudioRenderer.class.getConstructor(new Class[]{Handler.class, AudioRendererEventListener.class, AudioSink.class}).newInstance(null, null, new DefaultAudioSink$Builder(context.getApplicationContext()).build());
                ok = true;
            } catch (Throwable unused) {
            }
            QrUiKt.ok = ok;
        }
        // Modes 0, 1 and 2 are Media3's off, on and prefer. With FFmpeg found and
        // sortAudioDecoders true the mode is 2, found but false gives 1, and not found gives 0.
        // Decoder fallback lets the player try the next decoder if one fails to start.
        DefaultRenderersFactory configuredFactory = defaultRenderersFactory.setExtensionRendererMode(ok ? sortAudioDecoders ? 2 : 1 : 0).setEnableDecoderFallback(true);
        configuredFactory.forceEnableMediaCodecAsynchronousQueueing();
        configuredFactory.setMediaCodecSelector(new MediaCodecSelector() {
            @Override // androidx.media3.exoplayer.mediacodec.MediaCodecSelector
            public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil$DecoderQueryException {
                mimeType.getClass();
                List decoderInfos = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
                decoderInfos.getClass();
                // MIME types starting with "video/" follow sortVideoDecoders, and all others
                // follow sortAudioDecoders. If the flag is true, a sorted copy is returned, so
                // "audio/mp4a-latm" with sortAudioDecoders false returns MediaCodecUtil's list
                // unchanged.
                return (StringsKt__StringsJVMKt.startsWith(mimeType, "video/", false) ? sortVideoDecoders : sortAudioDecoders) ? CollectionsKt.sortedWith(decoderInfos, new DeadLinks$fail$$inlined$sortedBy$1((byte) 22)) : decoderInfos;
            }
        });
        return configuredFactory;
    }

    public static DefaultTrackSelector trackSelector(Context context) {
        return new DefaultTrackSelector(context, new AdaptiveTrackSelection$Factory(0.5f, 0));
    }
}
