package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/** Process-wide Watch/Stream index: which channels show a given game. Results are cached
 *  per game key, so a recompose is a map lookup.
 *  Strategy: manual correction first, then matching guide SLOTS, then per-sport channel knowledge.
 */
object SportWatch {
    class Hit(val ch: Item, why: Int, val show: String) {
        val why = why.toByte()   // 0 = manual correction, 1 = guide slot, 2 = channel knowledge
    }

    var version by mutableIntStateOf(0)
    private val RACE = Regex("formel\\s?1|formula\\s?1|\\bf1\\b|grand\\s?prix", RegexOption.IGNORE_CASE)
    private val GOLF = Regex("\\bgolf\\b|\\bpga\\b", RegexOption.IGNORE_CASE)
    private val UFC  = Regex("\\bufc\\b", RegexOption.IGNORE_CASE)

    @Volatile var slots: List<SportLogic.Slot> = emptyList()
    private val cache = HashMap<String, Pair<Int, List<Hit>>>()        // game key → (signature, hits)
    private var sportSig = 0
    private var sportList: List<Item> = emptyList()

    fun resolve(g: SportData.Game, all: List<Item>): List<Hit> {
        // The list identity, the version and the manual override are folded into the cache key.
        val ov = com.gallera.stream.SportFix.map[com.gallera.stream.SportFix.key(g)]
        // Replacing the list, bumping version or changing the override all change sig, which makes
        // the cached entry miss. Equal hashes could still collide.
        val sig = ((System.identityHashCode(all) * 31 + all.size) * 31 + version) * 31 + (ov?.hashCode() ?: 0)
        synchronized(cache) { cache[g.key]?.let { if (it.first == sig) return it.second } }
        val out = ArrayList<Hit>()
        // Manual correction first.
        if (ov != null) all.firstOrNull { it.id == ov }?.let { out.add(Hit(it, 0, "")) }
        // pasttense is true only when end is after start. Without it the span check below is
        // skipped.
        val pasttense = g.end > g.start
        // 1) Guide slots airing now, within 3 h of kickoff, or inside the game's span.
        for (s in slots) {
            val airing = g.state == 1 && s.live
            // 10_800 seconds is 3 h, so start times are compared in seconds.
            val around = kotlin.math.abs(s.prog.start - g.start) <= 10_800L
            val window = airing || around || (pasttense && g.start <= s.prog.start && s.prog.start <= g.end && g.state != 2)
            if (!window) continue
            val txt = "${s.prog.title} ${s.prog.desc}"
            // An unknown league falls back to kind 0 and uses generic text matching.
            val confirmed = when (SportData.league(g.league)?.kind?.toInt() ?: 0) {
                2 -> RACE.containsMatchIn(txt)        // only a named race confirms Formula 1
                4 -> GOLF.containsMatchIn(txt)
                3 -> UFC.containsMatchIn(txt) || SportData.matches(g, txt)
                else -> SportData.matches(g, txt)
            }
            if (confirmed) out.add(Hit(s.ch, 1, s.prog.title))
        }
        // 2) Channel knowledge over the cached list of sport channels
        val sports = synchronized(this) {
            val sig = System.identityHashCode(all) * 31 + all.size
            // The filtered list is rebuilt only when the list identity or size changes. An
            // in-place edit that keeps the size reuses the old filter.
            if (sig != sportSig) { sportList = all.filter { SportLogic.isSportChannel(it) }; sportSig = sig }
            sportList
        }
        for (c in SportData.channelsFor(g, sports)) out.add(Hit(c, 2, ""))
        // Dedupe by channel id, preserving the order above
        val dseen = HashSet<String>(); val deduped = ArrayList<Hit>()
        // The first hit per channel wins, so a manual correction outranks a slot hit, which
        // outranks channel knowledge.
        for (h in out) if (dseen.add(h.ch.id)) deduped.add(h)
        synchronized(cache) {
            // Past 800 entries the whole cache is dropped instead of evicting single entries.
            if (cache.size > 800) cache.clear()
            cache[g.key] = sig to deduped
        }
        return deduped
    }
}
