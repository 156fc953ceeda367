package com.gallera.stream

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory

/**
 * Media source factory of the player: HLS items (by URI or MIME type) go to an HLS factory, all
 * others to a default factory; both read through one data source built on [upstream], each
 * connection wrapped in TsCheck.Source. The two factories are built on the first call and reused.
 */
class IptvSourceFactory(upstream: DataSource.Factory) : MediaSource.Factory {
    val dataSource: DataSource.Factory = DataSource.Factory { `TsCheck$Source`(upstream.createDataSource()) }
    private var pair: Pair<MediaSource.Factory, MediaSource.Factory>? = null

    private fun factories(): Pair<MediaSource.Factory, MediaSource.Factory> = pair ?: run {
        // TS: non-IDR keyframes allowed, PCR/PTS searched over 10000 packets (1,880,000 bytes).
        val extractors = DefaultExtractorsFactory()
            .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)
            .setTsExtractorTimestampSearchBytes(1_880_000)
        val default = DefaultMediaSourceFactory(dataSource, extractors)
        // HLS sources get their own extractor factory rather than the one above.
        val hls = HlsMediaSource.Factory(dataSource)
            .setExtractorFactory(DefaultHlsExtractorFactory(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES, true))
        (default to hls).also { pair = it }
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val conf = mediaItem.localConfiguration
        // Without a local configuration there is no URI to inspect: the default factory.
        val type = if (conf == null) C.CONTENT_TYPE_OTHER else Util.inferContentTypeForUriAndMimeType(conf.uri, conf.mimeType)
        val (default, hls) = factories()
        return (if (type == C.CONTENT_TYPE_HLS) hls else default).createMediaSource(mediaItem)
    }

    override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider): MediaSource.Factory = this

    override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy): MediaSource.Factory = this

    override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_OTHER)
}
