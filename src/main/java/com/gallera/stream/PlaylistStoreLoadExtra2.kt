/*
 * Loads one extra playlist for a URL and tags each item with playlist index idx before passing the
 * list through PlaylistStore.spill into an Extra. A non-empty cached parse is used directly;
 * otherwise the playlist is downloaded, built, cached, and its catch-up data and gz file are
 * committed. Cancellation is rethrown, while other exceptions and out-of-memory errors drop the
 * raw data and return null. A separate helper scrolls a lazy list near an index and then focuses
 * that item.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CancellationException

internal suspend fun loadExtra(context: Context, url: String, idx: Int): PlaylistStore.Extra? {
    val db = EpgDb
    val urlHidden = LangFilter.hidden
    try {
        // A cache with no items falls through to a fresh download.
        PlaylistStore.readCache(context, url, urlHidden)?.let { c ->
            if (c.items.isNotEmpty()) {
                return PlaylistStore.Extra(
                    PlaylistStore.spill(context,
                        url,
                        c.items.map { it.copy(pl = idx)  }),
                    c.epgUrls,
                    db.reconcile(context, url, c.order),
                    url,
                    c.counts,
                    c.bytes,
                    urlHidden,
                    true
                )
            }
        }
        val dl = PlaylistStore.downloadWithRetry(context, url)
        val gz = PlaylistStore.tmp(PlaylistStore.gzFile(context, url))
        val result =
            PlaylistStore.build(context, dl.first, false, dl.second, false, gz, false)
        val parsed = result.parsed
        // Empty counts mean nothing usable was parsed, so no cache is written.
        if (parsed.counts.isEmpty()) {
            return null
        }
        val epgUrls = PlaylistStore.epgFor(url, parsed.epgUrls)
        val order = db.reconcile(context, url, PlaylistStore.fetchOrder(url))
        PlaylistStore.writeCache(context,
            url,
            parsed.items,
            epgUrls,
            order,
            parsed.counts,
            parsed.bytes,
            result.hidden
        )
        Catchup.saveParsed(context, url, parsed.catchup)
        PlaylistStore.commitGz(context, url, gz)
        return PlaylistStore.Extra(
            PlaylistStore.spill(context,
                url,
                parsed.items.map { it.copy(pl = idx)  }),
            epgUrls,
            order,
            url,
            parsed.counts,
            parsed.bytes,
            result.hidden,
            true
        )
    } catch (e: CancellationException) {
        // CancellationException is an Exception, so this clause must come first to let coroutine
        // cancellation propagate.
        throw e
    } catch (e: OutOfMemoryError) {
        // OutOfMemoryError is not an Exception; it is handled here without a log entry.
        PlaylistStore.dropRaw(context, url)
        return null
    } catch (e: Exception) {
        PlaylistStore.dropRaw(context, url)
        Diag.append("ERROR", "Multi-playlist : ${PlaylistLogic.friendlyError(e)}", "")
        return null
    }
}

internal suspend fun scrollToAndFocus(state: LazyListState, idx: Int, requesters: HashMap<Int, FocusRequester>) {
    // This keeps two rows above the target when possible: idx 5 scrolls to 3, and idx 1 to 0.
    state.scrollToItem((idx - 2).coerceAtLeast(0))
    // Wait two frames so the item is laid out before focusing it.
    withFrameNanos { }
    withFrameNanos { }
    try {
        // A requester is created if absent; focus failures are ignored.
        requesters.getOrPut(idx) { FocusRequester() }.requestFocus()
    } catch (e: Throwable) {
    }
}
