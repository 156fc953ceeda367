/*
 * Keeps per-item episode progress in the gallera_eprog preferences, one string per item shaped
 * timestamp|s_e_pos_dur;..., behind an in-memory cache. load parses an item's string once and
 * caches the resulting map. put updates that same map, rewrites the whole string with a new
 * timestamp, drops any legacy raw-id entry and trims storage to 400 items by oldest timestamp.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences

object EpProgress {
    @JvmField
    val cache = HashMap<String, LinkedHashMap<Long, ResumeLogic.EpPos>>()

    @JvmStatic
    fun prefs(c: Context): SharedPreferences = c.getSharedPreferences("gallera_eprog", 0)

    // Raw-id key that still holds the progress of itemId, or null when itemId itself is (or should be) used.
    @JvmStatic
    fun legacyOf(c: Context, itemId: String): String? {
        val base = ItemKeyLogic.rawId(itemId)
        return if  (J.legacyRead && base != itemId && ! prefs(c).contains(itemId) && prefs(c).contains(base)) base else null
    }

    @JvmStatic
    fun load(c: Context, itemId: String): LinkedHashMap<Long, ResumeLogic.EpPos> {
        var m: LinkedHashMap<Long, ResumeLogic.EpPos>? = EpProgress.cache[itemId]
        if  (m == null) {
            // Only the part after the first '|' holds records, so the leading write timestamp is
            // skipped.
            val rs: String? = prefs(c).getString(legacyOf(c, itemId) ?: itemId, null)?.substringAfter('|')
            m = LinkedHashMap()
            if  (rs != null && rs.isNotBlank()) {
                for  (e in rs.split(';')) {
                    // A record such as 1_3_120_2400 becomes key(1, 3) mapped to EpPos(120, 2400);
                    // records without exactly four fields, or with a non-numeric season or
                    // episode, are skipped, and a bad pos or dur becomes 0.
                    val f: List<String> = e.split('_')
                    if  (f.size == 4) {
                        val s: Int? = f[0].toIntOrNull()
                        if  (s != null) {
                            val en: Int? = f[1].toIntOrNull()
                            if  (en != null) m.put(ResumeLogic.key(s, en),
                                                  ResumeLogic.EpPos(f[2].toIntOrNull() ?: 0, f[3].toIntOrNull() ?: 0))
                        }
                    }

                }

            }

            EpProgress.cache.put(itemId, m)
        }

        return m
    }

    @Synchronized fun put(c: Context, itemId: String, s: Int, en: Int, posMs: Long, durMs: Long) {
        if  (durMs <= 0L) return
        val legacy: String? = legacyOf(c, itemId)
        val m = load(c, itemId)
        // Milliseconds are truncated to whole seconds, so 90500 becomes 90.
        val np: ResumeLogic.EpPos = ResumeLogic.EpPos((posMs / 1000L).toInt(), (durMs / 1000L).toInt())
        val k: Long = ResumeLogic.key(s, en)
        val cur: ResumeLogic.EpPos? = m.get(k)
        // A finished episode is never overwritten by an unfinished position.
        if  (cur != null && cur.done && !np.done) return
        if  (cur == np) return
        m.put(k, np)
        val p = prefs(c)
        // Each key is written back as its high 32 bits, then its low 32 bits, giving the
        // season_episode pair that load parses.
        var ed = p.edit().putString(itemId,
                                    java.lang.System.currentTimeMillis().toString() + "|" +
                                            m.entries.joinToString(";") { "${(it.key shr 32).toInt()}_${it.key.toInt()}_${it.value.pos}_${it.value.dur}" }
        )
        if  (legacy != null) {
            ed.remove(legacy)
            EpProgress.cache.remove(legacy)
        }

        // Keep at most 400 items: drop the oldest ones, never the one just written.
        if  (p.all.size > 400) {
            // Unparsable timestamps sort as 0, so those entries are dropped first.
            for  (old in p.all.entries.filter { it.key != itemId }
                            .sortedBy { (it.value as? String)?.substringBefore('|')?.toLongOrNull() ?: 0L }
                            .take(p.all.size - 400)) {
                ed.remove(old.key)
                EpProgress.cache.remove(old.key)
            }

        }

        ed.apply()
    }

}
