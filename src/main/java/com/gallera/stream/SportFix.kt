/*
 * Holds per-game override strings in an observable map that is loaded once from shared preferences
 * and rewritten in full on every change.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.collections.joinToString
import kotlin.text.split

/** Per-game manual override values, keyed by game id + "|" + league and persisted in
 *  shared preferences as tab-separated key/value lines. */
object SportFix {
    val map = SnapshotStateMap<String, String>()
    var inited = false

    fun init(ctx: Context) {
        // The flag makes repeat calls return early, so stored entries are read only once.
        if (inited) return
        inited = true
        val sp = ctx.applicationContext.getSharedPreferences("gallera_sportfix", 0)
        (sp.getString("m", "") ?: "").split("\n").forEach { ln ->
            val i = ln.indexOf('\t'); if (i > 0) map[ln.substring(0, i)] = ln.substring(i + 1)
        }
    }
    fun key(g: SportData.Game) = g.id + "|" + g.league
    fun set(ctx: Context, g: SportData.Game, v: String?) {
        // Loading first keeps stored entries from being dropped when the whole map is rewritten
        // below.
        init(ctx)
        val k = key(g)
        // A null value clears the override.
        if (v == null) map.remove(k) else map[k] = v
        ctx.applicationContext.getSharedPreferences("gallera_sportfix", 0).edit()
            .putString("m", map.entries.joinToString("\n") { it.key + "\t" + it.value }).apply()
    }
}
