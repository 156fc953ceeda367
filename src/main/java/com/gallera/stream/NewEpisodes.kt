/*
 * Keeps the new-episode list and a map of known values in memory. It loads both once from shared
 * preferences and writes them back on save, one tab-separated entry per line.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList

object NewEpisodes {
    val list = SnapshotStateList<Notice>()
    val known = HashMap<String, Int>()
    var inited = false
    fun init(context: Context) {
        // Later calls return at once, so entries are not loaded twice.
        if (inited) return
        inited = true
        val p = context.applicationContext.getSharedPreferences("gallera_newep", Context.MODE_PRIVATE)
        (p.getString("known", "") ?: "").split("\n").forEach {
            val kv = it.split("\t")
            // Lines without exactly one tab or with a non-numeric value are skipped, including the
            // single empty line from a missing preference.
            if (kv.size == 2) kv[1].toIntOrNull()?.let { v -> known[kv[0]] = v }
        }
        (p.getString("list", "") ?: "").split("\n").forEach {
            val c = it.split("\t")
            // Non-numeric fields default to 0 for season and num and to 1 for added.
            if (c.size == 5) list.add(
                Notice(
                    c[0],
                    c[1],
                    c[2].toIntOrNull() ?: 0,
                    c[3].toIntOrNull() ?: 0,
                    c[4].toIntOrNull() ?: 1
                )
            )
        }
    }

    fun save(context: Context) {
        context.applicationContext.getSharedPreferences("gallera_newep", Context.MODE_PRIVATE)
            .edit()
            .putString("known", known.entries.joinToString("\n") { "${it.key}\t${it.value}" })
            .putString(
                "list",
                list.joinToString("\n") { "${it.id}\t${it.title}\t${it.season}\t${it.num}\t${it.added}" })
            .apply()
    }
}
