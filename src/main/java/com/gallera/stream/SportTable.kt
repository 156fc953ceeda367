/*
 * Turns standings JSON into table rows sorted by rank. collect gathers every standings.entries
 * object at any depth under children. parse then builds a Row from each entry that has a team,
 * filling its stat cells through stat.
 */
package com.gallera.stream

import org.json.JSONArray
import org.json.JSONObject

/** Parses sport standings JSON into table rows. */
object SportTable {
    /**
     * Stat columns are display strings, "-" when absent, and logo is null when missing or blank.
     */
    class Row(val rank: Int, val name: String, val logo: String?, val played: String, val w: String, val d: String, val l: String, val diff: String, val pts: String)
    val cache = HashMap<String, Pair<Long, List<Row>>>()

    /** Gathers standings entries from this node and, recursively, from its children. */
    fun collect(entries: ArrayList<JSONObject>, n: JSONObject) { n.optJSONObject("standings")?.optJSONArray("entries")?.let { a -> for (i in 0 until a.length()) a.optJSONObject(i)?.let(entries::add) }; n.optJSONArray("children")?.let { a -> for (i in 0 until a.length()) a.optJSONObject(i)?.let { collect(entries, it) } } }

    fun parse(json: String): List<Row> {
        // A malformed JSON string throws here, outside the try. An entry's own errors drop only
        // that row. A missing numeric rank falls back to the 1-based collected position, so the
        // third entry gets 3.
        val entries = ArrayList<JSONObject>(); collect(entries, JSONObject(json)); return entries.mapIndexedNotNull { index, e -> try { val t = e.optJSONObject("team") ?: return@mapIndexedNotNull null; val st = e.optJSONArray("stats"); Row((stat(st, "rank").toIntOrNull() ?: (index + 1)), t.optString("displayName"), t.optJSONArray("logos")?.optJSONObject(0)?.optString("href")?.ifBlank { null }, stat(st, "gamesPlayed"), stat(st, "wins"), stat(st, "ties", "draws"), stat(st, "losses"), stat(st, "pointDifferential", "pointsDifferential"), stat(st, "points")) } catch (ex: Exception) { null } }.sortedBy { it.rank }
    }
    /**
     * Keys are tried in order, each matched by name or type. A non-blank displayValue wins.
     * Otherwise a whole value such as 12.0 gives "12" and 1.5 gives "1.5", and a non-numeric value
     * becomes NaN, giving "NaN". A match with neither field keeps scanning.
     */
    fun stat(a: JSONArray?, vararg k: String): String { if (a == null) return "-"; for (key in k) for (i in 0 until a.length()) { val o = a.optJSONObject(i) ?: continue; if (o.optString("name") == key || o.optString("type") == key) { o.optString("displayValue", "").ifBlank { null }?.let { return it }; if (o.has("value")) { val d = o.optDouble("value"); return if (d == kotlin.math.floor(d)) d.toLong().toString() else d.toString() } } }; return "-" }
}
