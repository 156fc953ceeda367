/*
 * A Media3 media source factory that routes HLS items to an HLS factory and all other items to a
 * default factory, and both read through one data source built from the query. The two factories
 * are created on the first createMediaSource call and stored as a Pair in cache, so later calls
 * reuse them. The content type is inferred from the item's URI and MIME type, or set to 4 when the
 * item has no local configuration.
 */
package com.gallera.stream;

import androidx.activity.OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaItem$LocalConfiguration;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource$Factory;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource$Factory;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.io.File;
import java.util.HashMap;

import kotlin.Pair;

import okhttp3.ConnectionPool;

public final class IptvSourceFactory implements MediaSource$Factory {
    public final OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0 dataSource;
    /**
     * Holds the lazily built pair of default and HLS factories under a single Integer key.
     */
    public final HashMap cache;

    public IptvSourceFactory(SimpleSQLiteQuery query) {
        OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0 source = new OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0(query, (byte) 27);
        this.dataSource = source;
        this.cache = new HashMap();
    }

    @Override // androidx.media3.exoplayer.source.MediaSource.Factory
    public final BaseMediaSource createMediaSource(MediaItem mediaItem) {
        int contentType;
        mediaItem.getClass();
        MediaItem$LocalConfiguration localConfiguration = mediaItem.localConfiguration;
        if (localConfiguration == null) {
            // Without a local configuration there is no URI to inspect, and since 4 is not 2, such
            // items always go to the default factory.
            contentType = 4;
        } else {
            // Util.inferContentTypeForUriAndMimeType returns a content-type constant; for example,
            // a URI ending in .m3u8 yields 2 and selects the HLS factory.
            contentType = Util.inferContentTypeForUriAndMimeType(localConfiguration.uri, localConfiguration.mimeType);
        }
        File file = VideoJournal.file;
        HashMap cache = this.cache;
        // Every call uses this same key, so all items share one factory pair after the first call.
        Integer num = 1073741825;
        Object obj = cache.get(num);
        if (obj == null) {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            synchronized (extractorsFactory) {
                // The extractors factory is configured before any source uses it: tsFlags and
                // tsTimestampSearchBytes control transport stream extraction in the default
                // factory.
                extractorsFactory.tsFlags = 1;
            }
            synchronized (extractorsFactory) {
                extractorsFactory.tsTimestampSearchBytes = 1880000;
            }
            ConnectionPool connectionPool = new ConnectionPool((Object) new RoomOpenHelper(extractorsFactory, 1));
            OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0 source = this.dataSource;
            // The default and HLS factories share the same data source, so both read streams the
            // same way.
            DefaultMediaSourceFactory defaultFactory = new DefaultMediaSourceFactory(source, connectionPool);
            HlsMediaSource$Factory hlsFactory = new HlsMediaSource$Factory(source);
            // HLS sources get their own DefaultHlsExtractorFactory rather than the configured
            // extractors factory above.
            hlsFactory.extractorFactory = new DefaultHlsExtractorFactory(1);
            obj = new Pair(defaultFactory, hlsFactory);
            cache.put(num, obj);
        }
        Pair pair = (Pair) obj;
        MediaSource$Factory factory = (MediaSource$Factory) pair.getFirst();
        // Content type 2 is HLS.
        BaseMediaSource mediaSource = (contentType == 2 ? (MediaSource$Factory) pair.getSecond() : factory).createMediaSource(mediaItem);
        mediaSource.getClass();
        return mediaSource;
    }
}
