/*
 * Stores user channel lists in an observable list backed by one SharedPreferences string. Every
 * change builds a new list and passes it to set, which swaps the in-memory contents and writes all
 * lists back. Changes made before init start from an empty list.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import java.util.regex.Pattern

object ChannelLists {
    val lists = mutableStateListOf<ChList>()
    var inited = false
    private const val NONE = "L:"


    fun init(c: Context) {
        if (inited) return; inited = true
        val parsed = c.applicationContext.getSharedPreferences("gallera_chlists", 0)
            .getString("lists", null)
            ?.takeIf { it.isNotBlank() }
            ?.split('\n')
            ?.mapNotNull {
                // Each line holds the id, the name and the comma-joined ids, separated by tabs.
                // Lines without exactly three fields, or with a non-numeric id, are skipped.
                val p = it.split('\t')
                if (p.size != 3) null
                else p[0].toIntOrNull()?.let { id -> ChList(id, p[1], p[2].split(',').filter { s -> s.isNotBlank() }) }
            }
            .orEmpty()
        lists.addAll(parsed)
    }

    fun set(c: Context, l: List<ChList>) = lists.clear().also { lists.addAll(l) }
        .also {
            c.applicationContext.getSharedPreferences("gallera_chlists", 0)
                .edit()
                .putString(
                    "lists",
                    l.joinToString("\n") { "${it.id}\t${it.name}\t${it.ids.joinToString(",")}" })
                .apply()
        }

    fun add(l: Int, c: Context, id: String) = set(c, lists.map {
        // An id already in the target list leaves that list unchanged.
        if (it.id != l || id in it.ids) it else it.copy(ids = it.ids + id)
    })

    fun remove(l: Int, c: Context, id: String) = set(c, lists.map {
        if (it.id == l) it.copy(ids = it.ids - id) else it
    })

    fun delete(c: Context, l: Int) = set(c, lists.filter { it.id != l })

    // Shifts a channel by the given offset inside its list; out-of-range moves leave the list unchanged
    fun move(c: Context, l: Int, id: String, by: Int) = set(c, lists.map {
        if (it.id != l) it
        else {
            // For example, with ids [a, b, c], moving b by 1 gives from 1, to 2 and [a, c, b].
            // Moving b by 2 gives to 3, which is out of range.
            val from = it.ids.indexOf(id)
            val to = from + by
            if (from >= 0 && to >= 0 && to < it.ids.size) {
                val moved = ArrayList(it.ids)
                moved.removeAt(from)
                moved.add(to, id)
                it.copy(ids = moved)
            } else it
        }
    })

    fun rename(l: Int, c: Context, name: String) {
        val cur = lists.toList()
        // Whitespace runs, including tabs and newlines, become single spaces, so a name cannot
        // break the stored line format. A blank result keeps the old names.
        val n = Pattern.compile("\\s+").matcher(name).replaceAll(" ").trim().take(40)
        set(c, if (n.isEmpty()) cur else cur.map { if (it.id == l) it.copy(name = n) else it })
    }

    fun byKey(k: String) =
        k.takeIf { it.startsWith(NONE) }?.removePrefix(NONE)?.toIntOrNull()?.let { i ->
            lists.firstOrNull { it.id == i }
        }
}
