package com.gallera.stream

import org.json.JSONArray
import org.json.JSONObject

// ─────────────────────────────────────────────────────────────────────────
// STANDINGS · standings payload → grouped tables
// ─────────────────────────────────────────────────────────────────────────
object SportStandings {
    @JvmField
    val cache = HashMap<String, Pair<Long, List<Group>>>()

    class Group(val name: String, val cols: ArrayList<String>, val rows: List<Row>)
    class Row(val team: SportData.Team, val rank: String, val cells: ArrayList<String>)

    /** Parses a standings payload; columns picked per sport, kept only if some entry carries the stat. */
    @JvmStatic
    fun parse(root: String, league: SportData.League): ArrayList<Group> {
        // Malformed input throws JSONException from here.
        val json = JSONObject(root)

        // Conferences/divisions nest in children (up to two levels), each with its own
        // standings; otherwise the table sits at the root. Normalise
        // to a list of (groupName, entriesArray).
        val tables = mutableListOf<Pair<String, JSONArray>>()
        fun collect(node: JSONObject) {
            val st = node.optJSONObject("standings")
            val entries = st?.optJSONArray("entries")
            // A node's entries are taken whenever present. A parent and its children can therefore
            // each produce a table.
            if (entries != null) tables.add(node.optString("name") to entries)
        }
        // children and grandchildren first, then root standings if nothing was found
        for (c in json.optJSONArray("children").asObjects()) {
            collect(c)
            for (g in c.optJSONArray("children").asObjects()) collect(g)
        }
        // The root table is used only when no child or grandchild had entries. Its group name is
        // empty.
        if (tables.isEmpty()) {
            json.optJSONObject("standings")?.optJSONArray("entries")
                ?.let { tables.add("" to it) }
        }

        // columns: pick stat abbreviations by sport
        val cols: List<Pair<String, String>> = when {
            // soccer: MP, W, D, L, GD, PTS
            league.path.startsWith("soccer/") -> listOf(
                "gamesPlayed" to "Sp", "wins" to "S", "ties" to "U", "losses" to "N",
                "pointDifferential" to "TD", "points" to "Pkt")
            // basketball & baseball: W, L, PCT, GB, Streak
            league.path.startsWith("basketball/") -> listOf(
                "wins" to "S", "losses" to "N", "winPercent" to "PCT",
                "gamesBehind" to "GB", "streak" to "Serie")
            // hockey: GP, W, L, OTL, PTS, diff
            league.path.startsWith("hockey/") -> listOf(
                "gamesPlayed" to "Sp", "wins" to "S", "losses" to "N",
                "otLosses" to "OTN", "points" to "Pkt", "pointDifferential" to "TD")
            league.path.startsWith("baseball/") -> listOf(
                "wins" to "S", "losses" to "N",
                "winPercent" to "PCT", "gamesBehind" to "GB", "streak" to "Serie")
            // motorsport: championship points only
            league.path.startsWith("racing/") -> listOf("championshipPts" to "Pkt")
            else -> listOf(
                "wins" to "S", "losses" to "N", "ties" to "U",
                "winPercent" to "PCT", "pointDifferential" to "TD")
        }

        // Groups left with no rows are removed after mapping.
        return tables.map { (name, entries) ->
            val objs = entries.asObjects()
            // drop columns no entry has a value for
            val shown = cols.filter { (key, _) ->
                objs.any { statOf(it.optJSONArray("stats"), key) != null }
            }
            val rows = objs.map { e ->
                val t = e.optJSONObject("team")
                val ath = e.optJSONObject("athlete")
                val team = if (t != null) {
                    val dn = t.optString("displayName")
                    SportData.Team(
                        dn,
                        t.optString("shortDisplayName").ifBlank { dn },
                        t.optString("abbreviation"),
                        t.optString("logo").ifBlank {
                            // When "logo" is blank, the first "logos" href is used. A blank href
                            // gives null.
                            t.optJSONArray("logos")?.optJSONObject(0)?.optString("href").takeIf { !it.isNullOrBlank() }
                        },
                        null, false, null,
                        t.optString("color").ifBlank { null },
                        t.optString("id"),
                    )
                } else {  // athlete entry
                    val nm = ath?.optString("displayName") ?: ""
                    SportData.Team(
                        nm, nm,
                        ath?.optString("abbreviation") ?: "",
                        ath?.optJSONObject("flag")?.optString("href").takeIf { !it.isNullOrBlank() },
                        null, false, null, null,
                        ath?.optString("id") ?: "",
                    )
                }
                // rank: "rank" stat, else "playoffSeed"
                val stats = e.optJSONArray("stats")
                // A blank "rank" falls through to "playoffSeed" because statOf returns null for
                // blank values.
                val rank = statOf(stats, "rank") ?: statOf(stats, "playoffSeed") ?: ""
                val cells = ArrayList<String>(shown.size)
                for ((key, _) in shown) {
                    cells.add(statOf(stats, key) ?: "–")
                }
                // Rows whose team name is blank are dropped next, including entries with neither a
                // "team" nor an "athlete" object.
                Row(team, rank, cells)
            }.filter { it.team.name.isNotBlank() }
                .let { list ->
                    // sort by rank only when every rank is numeric
                    if (list.all { it.rank.toIntOrNull() != null }) list.sortedBy { it.rank.toInt() } else list
                }
            // Blank ranks are filled with the row's 1-based position after filtering and sorting.
            // For example, three rows with no rank stat become 1, 2, 3.
            Group(name, ArrayList(shown.map { it.second }),
                rows.mapIndexed { i, r -> Row(r.team, r.rank.ifBlank { (i + 1).toString() }, r.cells) })
        }.filterTo(ArrayList()) { it.rows.isNotEmpty() }
    }

    @JvmStatic
    fun statOf(array: JSONArray?, key: String): String? {
        if (array == null) return null
        for (i in 0 until array.length()) {
            val st = array.optJSONObject(i) ?: continue
            // The first stat whose name or type matches wins, even when a later one would have a
            // value. A blank displayValue becomes null, so blank and absent count the same for
            // column filtering and the "–" fallback.
            if (st.optString("name") == key || st.optString("type") == key) {
                val v = st.optString("displayValue")
                return v.ifBlank { null }
            }
        }
        return null
    }

    /**
     * A null array gives an empty list. Elements that are not objects are skipped.
     */
    private fun JSONArray?.asObjects(): List<JSONObject> {
        if (this == null) return emptyList()
        val out = ArrayList<JSONObject>()
        for (i in 0 until length()) {
            optJSONObject(i)?.let { out.add(it) }
        }
        return out
    }
}
