/*
 * Collects statistics for the current media item from Media3 analytics and transfer callbacks:
 * decoder names, bytes read over the network, rebuffer and error counts, and the time from item
 * start to first rendered frame. The fields are volatile or atomic so other threads can read them
 * while callbacks write. onMediaItemTransition resets the counters, bytes and clock but keeps the
 * last decoder names.
 */
package com.gallera.stream;

import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import java.util.concurrent.atomic.AtomicLong;

public final class PlayerStats implements AnalyticsListener, TransferListener {
    public volatile int errors;
    public volatile boolean readyOnce;
    public volatile int rebuffers;
    public volatile String videoDecoder = "";
    public volatile String audioDecoder = "";
    public final AtomicLong bytes = new AtomicLong(0);
    public volatile long startAt = SystemClock.elapsedRealtime();
    /**
     * A value of -1 means no frame has been rendered since construction or the last item
     * transition.
     */
    public volatile long startupMs = -1;

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        decoderName.getClass();
        this.audioDecoder = decoderName;
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
    }

    @Override // androidx.media3.datasource.TransferListener
    public final void onBytesTransferred(DataSource baseDataSource, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        dataSpec.getClass();
        // Only transfers flagged as network add to bytes, and non-network reads are skipped.
        if (isNetwork) {
            this.bytes.addAndGet(bytesTransferred);
        }
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onMediaItemTransition(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason) {
        this.startAt = SystemClock.elapsedRealtime();
        this.startupMs = -1L;
        this.rebuffers = 0;
        this.errors = 0;
        this.bytes.set(0L);
        this.readyOnce = false;
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state) {
        // 3 and 2 are Player.STATE_READY and STATE_BUFFERING. Buffering counts only after the item
        // was ready once, so the initial load is excluded: BUFFERING, READY, BUFFERING, READY
        // gives rebuffers 1.
        if (state == 3) {
            this.readyOnce = true;
        } else if (state == 2 && this.readyOnce) {
            this.rebuffers++;
        }
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException playbackException) {
        playbackException.getClass();
        this.errors++;
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        output.getClass();
        // With startAt at 10,000 ms and the first frame at 11,250 ms, startupMs becomes 1,250, and
        // later frames leave it unchanged.
        if (this.startupMs < 0) {
            this.startupMs = SystemClock.elapsedRealtime() - this.startAt;
        }
    }

    @Override // androidx.media3.datasource.TransferListener
    public final void onTransferEnd(DataSource baseDataSource, DataSpec dataSpec, boolean isNetwork) {
        dataSpec.getClass();
    }

    @Override // androidx.media3.datasource.TransferListener
    public final void onTransferInitializing(DataSource baseDataSource, DataSpec dataSpec, boolean isNetwork) {
        dataSpec.getClass();
    }

    @Override // androidx.media3.datasource.TransferListener
    public final void onTransferStart(DataSource baseDataSource, DataSpec dataSpec, boolean isNetwork) {
        dataSpec.getClass();
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        decoderName.getClass();
        this.videoDecoder = decoderName;
    }
}
