/*
 * Downloads and parses a playlist, then saves the cache, catch-up data and compressed copy, and
 * publishes the result. When the parsed items match the earlier signature and the hidden set is
 * unchanged, only in-memory state is updated and recomposed; otherwise the list is shown in full.
 * It returns true on success. On other failures it reports an error and returns cacheUsable.
 * Cancellation marks pending input as failed and is rethrown.
 */
package com.gallera.stream

import android.content.Context
import java.util.concurrent.CancellationException

suspend fun loadInnerOk(context: Context, u: String, reparse: Boolean, askLanguages: Boolean, sigBefore: Long, cacheUsable: Boolean, remember: Boolean): Boolean {
    return try {
                val res = PlaylistStore.downloadWithRetry(context, u)
                // The compressed copy is written to a temporary file and committed only after the
                // cache is saved, so an earlier failure leaves the old copy in place.
                val gzTmp = PlaylistStore.tmp(PlaylistStore.gzFile(context, u))
                val draft = PlaylistStore.build(
                    context,
                    res.first,
                    false,
                    res.second,
                    reparse,
                    gzTmp,
                    askLanguages
                )
                val parsed = draft.parsed
                // An empty count map fails the load through the Exception handler below.
                if (parsed.counts.isEmpty()) {
                    throw PlaylistError("Keine Sender in der Playlist gefunden.")
                }
                PlaylistStore.setDownloadDone(true)
                val epg = PlaylistStore.epgFor(u, parsed.epgUrls)
                PlaylistStore.setPhase("Kategorien werden sortiert …")
                val order = EpgDb.reconcile(context, u, PlaylistStore.fetchOrder(u))
                PlaylistStore.setPhase("Playlist wird gespeichert …")
                PlaylistStore.writeCache(
                    context, u, parsed.items, epg, order,
                    parsed.counts, parsed.bytes, draft.hidden
                )
                Catchup.saveParsed(context, u, parsed.catchup)
                PlaylistStore.commitGz(context, u, gzTmp)
                // This is the fast path: same items signature, cache usable, and same hidden set
                // as shown.
                if (PlaylistStore.sig(parsed.items) == sigBefore && cacheUsable &&
                    draft.hidden == PlaylistStore.shownHidden
                ) {
                    PlaylistStore.primaryEpg = epg
                    PlaylistStore.primaryOrder = order
                    PlaylistStore.langCounts = parsed.counts
                    PlaylistStore.langBytes = parsed.bytes
                    Catchup.start(context, u, parsed.items, true)
                    PlaylistStore.compose(context, false, true)
                    PlaylistStore.mergeExtras(context)
                } else {
                    PlaylistStore.show(
                        context, u, parsed.items, epg, order,
                        parsed.counts, parsed.bytes, draft.hidden
                    )
                }
                if (remember) PlaylistStore.finishSave(context, u)
                PlaylistStore.askNext = false
                true
            } catch (c: CancellationException) {
                if (remember) PlaylistStore.failPending(context, "Laden abgebrochen. Deine Angaben bleiben gespeichert.")
                throw c
            } catch (e: Exception) {
                // Any exception raised after a cancel is reported as a cancellation, not an error.
                if (PlaylistStore.cancelled()) {
                    if (remember) PlaylistStore.failPending(context, "Laden abgebrochen. Deine Angaben bleiben gespeichert.")
                    throw CancellationException("abgebrochen")
                }
                // A ParseStop gets the size message instead of the generic one and sets askNext.
                val tooLarge = e is ParseStop
                val message = if (tooLarge) "Die gewählten Inhalte sind zu groß für den Speicher dieses Geräts. Bitte weniger Sprachen wählen."
                    else PlaylistLogic.friendlyError(e)
                if (tooLarge) PlaylistStore.askNext = true
                // When channels are already loaded and remember is false, the error is not shown
                // and the current list stays.
                if (PlaylistStore.rawChannels.isEmpty() || remember) {
                    PlaylistStore.setError(message)
                }
                if (remember) PlaylistStore.failPending(context, message)
                // A failure counts as success when the existing cache is usable.
                cacheUsable
            } catch (memory: OutOfMemoryError) {
                PlaylistStore.askNext = true
                if (remember) PlaylistStore.failPending(context, "Die gewählten Inhalte sind zu groß für den Speicher dieses Geräts. Bitte weniger Sprachen wählen.")
                if (PlaylistStore.rawChannels.isEmpty() || remember) {
                    PlaylistStore.setError("Die gewählten Inhalte sind zu groß für den Speicher dieses Geräts. Bitte weniger Sprachen wählen.")
                }
                cacheUsable
    }
}
