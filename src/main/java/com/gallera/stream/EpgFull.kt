/*
 * Builds a channel's full programme guide, preferring the XMLTV guide and falling back to the
 * Xtream server's listing, with results kept in memory for ten minutes. get answers from the cache
 * or runs getFresh on the default dispatcher. preview answers only from data already in memory.
 * archive keeps the past entries that catchup can replay. getFresh may estimate the Xtream clock
 * offset by matching titles against XMLTV, saves that offset per host, and bumps version when the
 * cache changes.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object EpgFull {

    /**
     * Ten minutes, in milliseconds (600,000).
     */
    private const val FULL_TTL = 10 * 60_000L
    /**
     * Keyed by item id; the value pairs the fetch time in ms with its entries. Writes are wrapped
     * in synchronized(cache).
     */
    private val cache = EpgLruCache<String, Pair<Long, List<EpgEntry>>>(300)

    /**
     * Compose-observable counter, incremented on each cache write in getFresh and on trim.
     */
    var version by mutableIntStateOf(0)

    suspend fun get(item: Item): List<EpgEntry> {
        val now = System.currentTimeMillis()
        val nowSec = now / 1000L
        // A fresh enough hit returns at once, without switching dispatcher.
        cache.get(item.id)?.let { if (now - it.first < FULL_TTL) return it.second }
        return withContext(Dispatchers.Default) { getFresh(item, now, nowSec) }
    }

    /**
     * Lecteur zéro-latence : renvoie immédiatement le cache mémoire, sinon ce que
     * Epg.peek connaît déjà, sinon le XMLTV de la chaîne limité aux entrées à venir
     * (8 au plus). Ne lance aucune requête réseau ici.
     */
    fun preview(item: Item, nowSec: Long): List<EpgEntry> {
        val now = System.currentTimeMillis()
        cache.get(item.id)?.let { if (now - it.first < FULL_TTL) return it.second }
        Epg.peek(item)?.takeIf { it.isNotEmpty() }?.let { return it }
        val key = Xmltv.keyFor(item)
        return Xmltv.forChannel(EpgShift.sec(item), key)
            .filter { it.end > nowSec }.take(8)
    }

    /** Vide le cache mémoire ; sans ça get() sert la grille en cache pendant 10 min. */
    fun trim() { synchronized(cache) { cache.map.clear() }; version++ }

    suspend fun archive(item: Item): List<EpgEntry> {
        val info = Catchup.of(item) ?: return emptyList()
        val entries = get(item)
        val nowSec = System.currentTimeMillis() / 1000L
        // Keeps only entries that have already ended and that CatchupLogic allows for this
        // channel.
        return entries.filter { CatchupLogic.canPlay(info, it.start, it.end, nowSec) && it.end <= nowSec }
            .sortedBy { it.start }
    }

    suspend fun getFresh(item: Item, nowMs: Long, nowSec: Long): List<EpgEntry> {
        val info = Catchup.of(item)
        // Look-back span: the catchup days in seconds (7 days gives 604,800 s), or one hour
        // without catchup.
        val window = (if ((info?.days ?: 0) > 0) info!!.days * 86400L else 3600L)
        val winStart = nowSec - window

        val key = Xmltv.keyFor(item)
        val epgSec = EpgShift.sec(item)

        val ext = Xmltv.full(winStart, epgSec, key)
        // XMLTV is good enough with at least 3 entries, one still running or upcoming, and, when
        // catchup exists, a first entry within a day of the window start.
        val extGood = ext.size >= 3 && ext.any { it.end > nowSec } &&
                ((info?.days ?: 0) == 0 || ext.first().start <= winStart + 86400)

        // This path returns without writing the cache.
        if (extGood && !Xmltv.isBackup(key)) return ext

        val url = Epg.xtreamApi(item, "get_simple_data_table") ?: return ext.ifEmpty { Epg.now(item) }
        val body = EpgNet.fetch(url) ?: return ext.ifEmpty { Epg.now(item) }
        // Keeps entries ending up to 14 h before the window, leaving slack for offsets of up to 14
        // h applied below.
        val parsed = Epg.parseListings(body, epgSec) { s, e -> e > winStart - 14 * 3600L }

        // With no XMLTV to compare against, or a backup key, the stored server offset is used
        // instead of an estimate.
        val off: Long = if (ext.isEmpty() || Xmltv.isBackup(key)) {
            XtreamClock.of(item)
        } else {
            val curHost = CatchupLogic.xtreamLive(item.url)?.host?.lowercase()
            if (curHost == null) 0L
            else {
                val o = estimateXtreamOffset(parsed, ext)
                if (o == null) XtreamClock.corr[curHost] ?: 0L
                else {
                    // SharedPreferences are written only when the estimate differs from the known
                    // value for this host.
                    if (XtreamClock.corr[curHost] != o) {
                        XtreamClock.corr[curHost] = o
                        (XtreamClock.ctx?.getSharedPreferences("zapy_xtream_clock", Context.MODE_PRIVATE))
                            ?.edit()?.putLong(curHost, o)?.apply()
                        Diag.event("EPG",
                            "Horloge du serveur Xtream corrigée automatiquement : ${if (o >= 0) "+" else ""}${o / 60} min (comparée au guide XMLTV)",
                            null)
                    }
                    o
                }
            }
        }
        // Shifts both ends by the offset, then drops entries that ended before the window.
        val fresh = (if (off != 0L) parsed.map { it.copy(start = it.start + off, end = it.end + off) } else parsed)
            .filter { it.end > winStart }

        if (fresh.isNotEmpty()) {
            // The Xtream listing wins only if it reaches back at least as far as XMLTV.
            if (ext.isEmpty() || fresh.minOf { it.start } <= ext.minOf { it.start }) {
                synchronized(cache) { cache.map.put(item.id, nowMs to fresh) }
                version++
                return fresh
            }
        }
        return ext.ifEmpty { Epg.now(item) }
    }

    /**
     * Décalage (en s) de l'horloge du serveur Xtream, estimé en recoupant les titres avec
     * le guide XMLTV et arrondi au quart d'heure ; null sans assez de concordances.
     */
    private fun estimateXtreamOffset(parsed: List<EpgEntry>, ext: List<EpgEntry>): Long? {
        if (parsed.isEmpty() || ext.isEmpty()) return null
        val startsByTitle = HashMap<String, MutableList<Long>>()
        for (e in ext) {
            val title = J.norm(e.title)
            if (title.length >= 3) startsByTitle.getOrPut(title) { ArrayList(2) }.add(e.start)
        }
        val votes = HashMap<Long, Int>()
        var matched = 0
        for (p in parsed) {
            val starts = startsByTitle[J.norm(p.title)] ?: continue
            val best = starts.map { it - p.start }
                .filter { abs(it) <= 14 * 3600L }
                .minByOrNull { abs(it) } ?: continue
            // Snaps to 15 min. For example, 3540 s rounds to 3600 with a gap of 60, so it votes.
            // 3300 s also rounds to 3600, but the gap of 300 is over 120, so it is rejected.
            val rounded = Math.round(best / 900.0) * 900L
            if (abs(best - rounded) <= 120L) {
                votes[rounded] = (votes[rounded] ?: 0) + 1
                matched++
            }
        }
        val top = votes.entries.maxByOrNull { it.value } ?: return null
        // Needs at least 3 votes and at least 60 % of matches. With 5 matches, the top value needs
        // 3 votes.
        return if (top.value >= 3 && top.value * 10 >= matched * 6) top.key else null
    }
}
