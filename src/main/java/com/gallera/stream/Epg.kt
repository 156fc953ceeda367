package com.gallera.stream

import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * EPG-on-demand.
 *
 * Looks up this channel's near-term programmes in the XMLTV guide first. When that has no
 * current show (or the key is a backup feed), only THIS channel's programmes are fetched via
 * the Xtream-codes `get_short_epg` API:
 *
 *   {base}/player_api.php?username=U&password=P&action=get_short_epg&stream_id=ID&limit=8
 *   → { "epg_listings": [ {title, description, start_timestamp, stop_timestamp, …}, … ] }
 *   Titles/descriptions are base64-encoded UTF-8 — decoded here.
 *
 * Cached per channel for 2 minutes so re-opening the panel is instant.
 */
object Epg {
    // channel id → fetched-at (ms) + programmes.
    val cache = EpgLruCache<String, Pair<Long, List<EpgEntry>>>(400)

    // Base URL, username, password and stream id of an Xtream live URL.
    val LIVE_RE = Regex("""^(https?://[^/]+)/(?:live/)?([^/]+)/([^/]+)/(\d+)(?:\.\w+)?(?:\?.*)?$""")

    // The programme airing right now, if any.
    fun current(list: List<EpgEntry>): EpgEntry? {
        val t = System.currentTimeMillis() / 1000
        // Times are in epoch seconds; the end second is exclusive.
        return list.firstOrNull { t >= it.start && t < it.end }
    }

    fun decode(s: String): String = if (s.isBlank()) "" else try {
        // Text that decodes blank or with U+FFFD is treated as plain text and returned as is;
        // invalid base64 makes decode throw, which also returns the input.
        String(Base64.decode(s, Base64.DEFAULT), Charsets.UTF_8).let { d -> if (d.isBlank() || '\uFFFD' in d) s else d }
    } catch (_: Exception) { s }

    internal fun xtreamApi(item: Item, act: String): String? {
        LIVE_RE.find(item.url)?.let { m ->
            val (orig, user, pass, sid) = m.destructured
            return "$orig/player_api.php?username=$user&password=$pass&action=$act&stream_id=$sid"
        }
        return null
    }

    suspend fun now(item: Item): List<EpgEntry> {
        val now = System.currentTimeMillis(); val t = now / 1000
        cache.get(item.id)?.let { (at, list) ->
            if (now - at < 120_000) return list
        }
        // The fetch-start time is cached, so the two-minute window counts from the request.
        return withContext(Dispatchers.Default) { nowFresh(item, now, t) }
    }

    suspend fun nowFresh(item: Item, now: Long, t: Long): List<EpgEntry> {
        val key = Xmltv.keyFor(item)
        val off = EpgShift.sec(item)
        // keep up to 8 programmes from the XMLTV guide
        val fromChain = Xmltv.full(t, off, key).take(8)
        if (fromChain.isNotEmpty() && current(fromChain) != null && !Xmltv.isBackup(key)) {
            val shows = fromChain.take(8)
            cache.put(item.id, now to shows)
            return shows
        }
        // A URL that is not Xtream-shaped returns the XMLTV result uncached, so the next call
        // looks it up again.
        val api = xtreamApi(item, "get_short_epg") ?: return fromChain.take(8)
        val body = EpgNet.fetch(api + "&limit=8")
        if (body != null) {
            var remote: List<EpgEntry> = parseListings(body, off) { _, _ -> true }
            // some Xtream servers deliver listings on the provider's clock, not real UTC
            val clk = XtreamClock.of(item)
            // The clock offset is added on top of the per-channel shift already applied during
            // parsing.
            if (clk != 0L) remote = remote.map { it.copy(start = it.start + clk, end = it.end + clk) }
            if (remote.isNotEmpty()) {
                cache.put(item.id, now to remote)
                // The version is bumped only when remote listings replace the cache.
                EpgFull.version++
                return remote
            }
        }
        return fromChain.take(8)
    }

    // Side-effect-free read of the in-memory cache (no fetch). null if not cached / stale (>2 min).
    fun peek(item: Item): List<EpgEntry>? {
        val (at, list) = cache.get(item.id) ?: return null
        return if (System.currentTimeMillis() - at < 120_000) list else null
    }

    // Drops every cached channel.
    fun trim() {
        synchronized(cache) { cache.map.clear() }
    }

    internal fun parseListings(body: String, shift: Long, keep: (Long, Long) -> Boolean = { _, _ -> true }): ArrayList<EpgEntry> {
        val out = ArrayList<EpgEntry>()
        try {
            // No epg_listings gives an empty list; a JSON error partway through keeps the entries
            // parsed before it.
            val listings = JSONObject(body).optJSONArray("epg_listings") ?: return out
            for (i in 0 until listings.length()) {
                val o = listings.getJSONObject(i)
                // servers send these as JSON strings OR numbers — accept both, skip non-numeric.
                val s = (o.optString("start_timestamp").toLongOrNull() ?: continue) + shift
                val e = (o.optString("stop_timestamp").toLongOrNull() ?: continue) + shift
                // drop degenerate or implausible windows
                if (epgSane(s, e) && keep(s, e))
                    out.add(EpgEntry(decode(o.optString("title")), decode(o.optString("description")), s, e))
            }
        } catch (_: Exception) {}
        // order by start time
        if (out.size > 1) out.sortBy { it.start }
        return out
    }
}
