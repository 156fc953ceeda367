/*
 * Tracks failing URLs by hash code, keeps the entries in shared preferences, and exposes Compose
 * state for the UI. fail loads the stored entries on first use, records the failure, writes it,
 * and trims the table. isDead reads only the in-memory map. A URL counts as dead once it is
 * confirmed or has failed twice, and count holds how many entries meet that rule.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

// --- DeadLinks ---
object DeadLinks {
    var version by androidx.compose.runtime.mutableIntStateOf(0)
    var hide by androidx.compose.runtime.mutableStateOf(false)
    var count by androidx.compose.runtime.mutableIntStateOf(0)
    /**
     * Keyed by url.hashCode(), so different URLs with equal hashes share one entry. Each value
     * holds the failure count, the last failure time in millis and a confirmed flag.
     */
    private val map = HashMap<Int, Triple<Int, Long, Boolean>>()
    
    @Volatile
    private var inited = false

    @Synchronized fun init(ctx: Context) {
        if (inited) return
        inited = true
        val p = ctx.applicationContext.getSharedPreferences("gallera_dead", Context.MODE_PRIVATE)
        hide = false
        p.all.forEach { (k,v) ->
            if (k.startsWith("_")) return@forEach
            val decoded = J.decode(v as? String) ?: return@forEach
            val key = k.toIntOrNull() ?: return@forEach
            map[key] = decoded
        }
        count = map.values.count { it.third || it.first >= 2 }
        version++
    }
    
    @Synchronized fun isDead(url: String): Boolean = if (url.isEmpty()) false else {
        val h = url.hashCode(); map[h]?.let { it.third || it.first >= 2 } ?: false
    }

    @Synchronized fun fail(ctx: Context, url: String, confirmed: Boolean = false) {
        init(ctx)
        val h = url.hashCode()
        val old = map[h]
        val fails = (old?.first ?: 0) + 1
        val now = System.currentTimeMillis()
        // Once confirmed, an entry stays dead. A second unconfirmed failure gives fails 2, which
        // also counts as dead.
        val dead = confirmed || old?.third == true
        map[h] = Triple(fails, now, dead)
        
        val ed = ctx.applicationContext.getSharedPreferences("gallera_dead", Context.MODE_PRIVATE).edit()
            .putString(h.toString(), "$fails|$now|${if(dead)1 else 0}")
            
        // Keep at most 3000 entries, dropping the oldest failures first
        if (map.size > 3000) {
            // With 3003 entries, the three oldest are removed from both the map and the pending
            // edit.
            val toRemove = map.entries.sortedBy { it.value.second }.take(map.size - 3000)
            for (e in toRemove) {
                map.remove(e.key)
                ed.remove(e.key.toString())
            }
        }
        ed.apply()
        count = map.values.count { it.third || it.first >= 2 }
    }
}
