/*
 * Reads a cached playlist and builds the extra data for one playlist, restarts playback when the
 * engine generation changes, and runs single list loads one at a time. The loader reuses an
 * on-disk VOD index keyed by the URL hash and the VOD stamp, or builds a new one in the same pass
 * that reads the cache. It then registers the index and spills the leftover items to disk. A null
 * result means the cache was missing or could not be read.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * Returns null when the playlist cache file is missing or unreadable. Otherwise returns the extra
 * data (live and pinned titles of playlist idx) plus how many films and series stay on disk.
 */
internal suspend fun loadExtraLightCached(
    context: Context,
    url: String,
    pinned: Set<String>,
    idx: Int
): Pair<PlaylistStore.Extra, Int>? {
    val cacheFile = PlaylistStore.cacheFile(context, url)
    if (!cacheFile.exists()) return null
    val hidden = LangFilter.hidden
    // Whitespace around the URL is trimmed before hashing, so "u" and " u " map to the same index
    // files and the same VodIndex entries.
    val fp = url.trim().hashCode()
    val stamp = PlaylistStore.vodStamp(context, url)
    val dir = context.filesDir
    // A new stamp gives new file names, so an index from an older stamp is never read; for
    // example, fp 123 with stamp 255 gives "vodx3_123_ff".
    val base = "vodx3_" + fp + "_" + java.lang.Long.toHexString(stamp)
    val idxFile = File(dir, base + ".idx")
    val binFile = File(dir, base + ".bin")
    val titFile = File(dir, base + ".tit")
    var index: VodIndexFile? = null
    if (idxFile.exists() && binFile.exists() && titFile.exists()) {
        index = try {
            DataInputStream(BufferedInputStream(FileInputStream(idxFile), 8192)).use { ds ->
                val lineCount = ds.readInt()
                // An out-of-range count is treated as a corrupt index.
                if (lineCount < 0 || lineCount > 100000) throw IllegalStateException("index")
                val lines = ArrayList<VodCat>(lineCount)
                for (i in 0 until lineCount) {
                    val kindOrd = ds.readInt()
                    // An unknown ordinal throws here and is caught below.
                    val kind = Kind.entries[kindOrd]
                    val label = ds.readUTF()
                    val count = ds.readInt()
                    val offset = ds.readLong()
                    val bytes = ds.readInt()
                    lines.add(VodCat(kind, label, count, offset, bytes))
                }
                VodIndexFile(binFile, lines)
            }
        } catch (e: Throwable) {
            null
        }
    }
    // A builder is created only when no index was loaded, so the cache pass fills it.
    var builder = if (index == null) VodIndexBuilder() else null
    val rest = ArrayList<Item>()
    val ref = Ref.IntRef()
    val pl = try {
        java.io.BufferedInputStream(java.io.FileInputStream(cacheFile), 65536).use { input ->
            PlaylistCacheIO.readEach(
                input,
                url,
                hidden,
                extraLightCollector(pinned, rest, ref, builder, idx)
            )
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops; any other failure makes the whole load
        // return null.
        throw e
    } catch (e: Exception) {
        null
    }
    if (pl == null) return null
    if (index == null) {
        index = builder?.write(context.filesDir, fp, stamp, pl.order)
    }
    if (index != null) {
        VodIndex.files.put(fp, index)
        // Cached titles for this hash are dropped so they are read again from the new index.
        VodIndex.titleCache.remove(fp)
    }
    rest.trimToSize()
    val items = PlaylistStore.spill(context, url, rest)
    return Pair(
        PlaylistStore.Extra(
            items,
            pl.epgUrls,
            pl.order,
            url,
            pl.counts,
            pl.bytes,
            hidden,
            ref.element == 0
        ),
        ref.element
    )
}

/**
 * Startet die Wiedergabe mit erhöhter Generation neu, wenn sich [ClientRemote.engineGen]
 * gegenüber [cachedGen] geändert hat.
 */
internal fun refreshEngine(
    player: ExoPlayer,
    landscapeLayout: (PlayReq) -> Unit,
    shownChannel: MutableState<PlayReq>,
    cachedGen: Int
) {
    if (ClientRemote.engineGen != cachedGen) {
        val curChan = shownChannel.value
        // Live and archive requests restart at their requested start; other streams resume at the
        // player's current position.
        val startFrom = if (curChan.live || curChan.archive != null) {
            curChan.startMs
        } else {
            player.currentPosition
        }
        Afr.keepOnce = AppSettings.autoFps
        // A negative position is clamped to 0; raising gen makes the copy a new request.
        landscapeLayout(curChan.copy(startMs = startFrom.coerceAtLeast(0L), gen = curChan.gen + 1))
    }
}

// Loads one list through DbListCache; the lock keeps loads from running in parallel.
internal suspend fun loadOneList(
    context: Context,
    dbList: DbRef,
    selectedPage: MutableIntState,
    selPageIdx: Int
): DbItemList {
    val appContext = context.applicationContext
    val page = selectedPage.intValue
    // Because loadOne runs inside synchronized, it cannot suspend, and the calling thread blocks
    // until the lock is free.
    return synchronized(DbListCache.loadLock) {
        DbListCache.loadOne(appContext, dbList, page, selPageIdx)
    }
}
