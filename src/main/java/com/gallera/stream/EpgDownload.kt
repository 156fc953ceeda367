/*
 * Builds the channel keys and archive depths from the live playlist channels. It then streams the
 * XMLTV guide at url into a cache file while a sibling coroutine reports progress. After that it
 * replays the file into the database. The cache file is always deleted, and the outcome is saved
 * in EpgStatus unless the call is cancelled.
 */
package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Met à jour le guide d'UNE adresse (file d'attente de Mon compte) : les programmes sont d'abord
 * mis de côté dans un fichier tampon (progression toutes les 700 ms), puis les chaînes reçues sont
 * remplacées en base. Vrai si au moins un programme a été enregistré.
 */
suspend fun Epg.download(context: Context, url: String, onProgress: (String) -> Unit): Boolean {
    val app = context.applicationContext
    Xmltv.appCtx = app
    val live = PlaylistStore.channels.filter { it.kind == Kind.LIVE }
    // There is one candidate per match key; when several channels share a key, the first one's
    // tvg-id and title are kept.
    val cands = ArrayList(live.mapNotNull { i -> EpgMatch.keyOf(i)?.let { Triple(it, i.tvgId, i.title) } }.distinctBy { it.first })
    if (cands.isEmpty()) return false
    val past = HashMap<String, Int>()
    for (i in live) {
        val k = EpgMatch.keyOf(i) ?: continue
        // The depth per key is the largest catch-up among channels sharing it, capped at 7:
        // channels with 3 and 10 days give 7.
        Catchup.of(i)?.let { c -> past[k] = maxOf(past[k] ?: 0, c.days.coerceAtMost(7)) }
    }
    val file = File(app.cacheDir, "epg_one_" + url.hashCode() + ".bin")
    val sink = Xmltv.FileSink(file)
    val keys = HashSet<String>()
    val job = currentCoroutineContext()[Job] ?: Job()
    val ok = try {
        coroutineScope {
            // The reporter is cancelled in finally, otherwise coroutineScope would keep waiting on
            // it.
            val report = launch { reportFileSink(onProgress, sink) }
            try {
                withContext(Dispatchers.IO) {
                    sink.out.use {
                        Xmltv.readXmltv(url, cands.mapTo(HashSet()) { it.first }, PlaylistEpgMatcher(cands, emptySet()), past, job, sink, keys)
                    }
                }
            } finally {
                report.cancel()
            }
        }
        // With no programmes the database is left untouched.
        if (sink.count == 0) {
            false
        } else withContext(Dispatchers.IO) {
            onProgress("Enregistrement du guide : ${sink.count} émissions…")
            val appender = EpgDb.Appender(app, keys)
            sink.replay(file, appender)
            appender.finish() > 0
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        // Cancellation propagates before EpgStatus is recorded.
        throw e
    } catch (e: Exception) {
        Diag.event("EPG", "Guide de la playlist non mis à jour (${if (e is PlaylistError) e.message else e.javaClass.simpleName})")
        false
    } finally {
        runCatching { file.delete() }
    }
    EpgStatus.set(app, url, ok)
    if (ok) {
        Xmltv.publish(app, "Guide à jour : {n} chaînes avec programme")
        Diag.event("EPG", "Guide de la playlist mis à jour · ${keys.size} chaînes · ${sink.count} émissions")
    }
    return ok
}
