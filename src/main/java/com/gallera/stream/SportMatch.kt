/*
 * Turns one game summary JSON body into a single Detail value for a match screen. parse reads the
 * body into a JSONObject and fills each section on its own: boxscore team stats, lineups from
 * rosters or per-player stat tables, key events, plays, commentary, season series, last five
 * games, venue and article text. Plays are parsed once and serve as the fallback for both empty
 * key events and empty commentary. The objs, strs and logoOf helpers turn nullable JSON arrays and
 * team objects into lists and logo URLs for every section.
 */
package com.gallera.stream

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses ESPN's game summary JSON into the match detail view: team stats, lineups,
 * key events, commentary, head to head and recent form.
 */
object SportMatch {
    /**
     * In a roster lineup stats stays empty; in the boxscore fallback stats holds strings lined up
     * with the owning Block's labels.
     */
    data class Player(
        val name: String,
        val jersey: String,
        val pos: String,
        val starter: Boolean,
        val stats: List<String>,
        val sub: String, // "in" (subbed on), "out" (subbed off), or ""
        val id: String,
    )
    /**
     * A roster side has one unnamed block with no labels, while a fallback side gets one block per
     * stat table with its column labels.
     */
    data class Block(val name: String, val players: List<Player>, val labels: List<String>)
    data class Side(val formation: String, val blocks: List<Block>)
    /**
     * A value the boxscore gave for only one team leaves "–" on the other side.
     */
    data class Stat(val label: String, val home: String, val away: String)
    /**
     * For plays time is the short period label plus clock, for key events the clock alone, and
     * goal comes from scoringPlay.
     */
    data class Ev(val time: String, val type: String, val text: String, val goal: Boolean)
    /**
     * score stays empty unless the game was finished and both scores were present.
     */
    data class H2H(val date: Long, val home: String, val homeLogo: String?, val away: String, val awayLogo: String?, val score: String, val competitionName: String)
    /**
     * results is built from the same events list as games, so both lists line up index by index.
     */
    data class Form(val team: String, val logo: String?, val games: List<H2H>, val results: List<String>)
    data class Detail(
        val stats: List<Stat>, val home: Side?, val away: Side?,
        val events: List<Ev>,      // key events: goals, cards, subs (the compact summary box)
        val comments: List<Ev>,    // live commentary: the play-by-play feed, newest first
        val venue: String, val attendance: String, val summary: String, val h2hTitle: String, val h2h: List<H2H>, val form: List<Form>,
        val soccer: Boolean,       // true when rosters are present or the league is a soccer one
    )

    /** Parses the summary JSON for [game]. Throws JSONException on a malformed body. */
    @Throws(JSONException::class)
    fun parse(game: SportData.Game, s: String): Detail {
        val homeId = game.home.id
        val o = JSONObject(s)
        // home/away from ESPN's boxscore (matched by team id), label order as provided.
        val box = o.optJSONObject("boxscore")
        /**
         * Insertion order keeps labels in first-seen order, and both teams write into one shared
         * two-slot array per label.
         */
        val labels = LinkedHashMap<String, Array<String>>() // label -> [home, away]
        for (t in objs(box?.optJSONArray("teams"))) {
            val tid = t.optJSONObject("team")?.optString("id") ?: ""
            // Index 0 is home and index 1 is away; a team that is neither tagged home nor matched
            // by id lands in the away slot.
            val side = if (t.optString("homeAway") == "home" || (homeId.isNotBlank() && tid == homeId)) 0 else 1
            for (st in objs(t.optJSONArray("statistics"))) {
                val label = st.optString("label").ifBlank { st.optString("name") }
                val disp = st.optString("displayValue")
                // Blank labels or values are skipped, so the "–" placeholder survives for that
                // side.
                if (label.isBlank() || disp.isBlank()) continue
                // Example: home sends Possession 55% and away 45%, giving Stat("Possession",
                // "55%", "45%").
                labels.getOrPut(label) { arrayOf("–", "–") }[side] = disp
            }
        }
        val stats = labels.map { (k, v) -> Stat(k, v[0], v[1]) }
        // Lineups from the summary "rosters": players ordered by formation place,
        // with their subbed in / subbed out flags.
        var home: Side? = null
        var away: Side? = null
        /**
         * Kept outside the loop because the soccer flag at the end also checks it.
         */
        val rosters = objs(o.optJSONArray("rosters"))
        for (r in rosters) {
            // Each player is paired with formationPlace as an Int, which is null when missing or
            // not numeric. sortedBy puts nulls first and is stable, so places "2", "1", "" come
            // out as "", 1, 2.
            val entries = objs(r.optJSONArray("roster")).map { e ->
                val a = e.optJSONObject("athlete")
                // The entry's own position is preferred and the athlete's position is used only
                // when that is blank.
                var posName = e.optJSONObject("position")?.optString("abbreviation").orEmpty()
                if (posName.isBlank()) posName = a?.optJSONObject("position")?.optString("abbreviation").orEmpty()
                // subbedIn is checked first, so a player flagged both ways shows "in".
                val sub = if (e.optBoolean("subbedIn")) "in" else if (e.optBoolean("subbedOut")) "out" else ""
                Player(
                    name = a?.optString("displayName").orEmpty(),
                    jersey = e.optString("jersey").ifBlank { a?.optString("jersey").orEmpty() },
                    pos = if (posName == "SUB") "" else posName, // generic bench placeholder
                    starter = e.optBoolean("starter"), stats = emptyList(), sub = sub,
                    id = a?.optString("id").orEmpty(),
                ) to e.optString("formationPlace").toIntOrNull(10)
            }.sortedBy { it.second }.map { it.first }
                .filter { it.name.isNotBlank() } // drop players without a name
            val side = Side(
                formation = r.optString("formation"),
                blocks = listOf(Block("", entries, emptyList())), // ordered by formation_place
            )
            // Any roster not tagged home becomes away, and a later roster with the same tag
            // replaces an earlier one.
            if (r.optString("homeAway") == "home") home = side else away = side
        }
        // Fallback without lineups: the boxscore's per-player stat tables.
        if (home == null && away == null) {
            val teams = objs(box?.optJSONArray("players"))
            for (p in teams) {
                // Here home is decided only by matching the team id against the game's home id.
                val isHome = p.optJSONObject("team")?.optString("id") == homeId
                val blocks = objs(p.optJSONArray("statistics")).map { st ->
                    val lbls = strs(st.optJSONArray("labels"))
                    Block(
                        name = st.optString("text").ifBlank { st.optString("name") },
                        labels = lbls,
                        players = objs(st.optJSONArray("athletes")).map { pl ->
                            val a = pl.optJSONObject("athlete")
                            Player(
                                name = a?.optString("displayName").orEmpty(),
                                jersey = a?.optString("jersey").orEmpty(),
                                pos = a?.optJSONObject("position")?.optString("abbreviation").orEmpty(),
                                starter = pl.optBoolean("starter"),
                                stats = strs(pl.optJSONArray("stats")),
                                sub = "",
                                id = a?.optString("id").orEmpty(),
                            )
                        }.filter { it.name.isNotBlank() },
                    )
                }.filter { b -> b.players.isNotEmpty() }
                // Tables without named players were dropped above, so a team whose tables are all
                // empty leaves its side null.
                if (blocks.isNotEmpty()) {
                    val side = Side("", blocks)
                    if (isHome) home = side else away = side
                }
            }
        }
        // Key events: ESPN's headline per play (goals, cards, subs), the compact box.
        val events = objs(o.optJSONArray("keyEvents")).map { e ->
            val type = e.optJSONObject("type")?.optString("text").orEmpty()
            // All named participants joined with commas, for example "A, B".
            val who = objs(e.optJSONArray("participants"))
                .mapNotNull { p -> p.optJSONObject("athlete")?.optString("displayName")?.takeIf { it.isNotBlank() } }
                .joinToString(", ")
            val team = e.optJSONObject("team")?.optString("displayName").orEmpty()
            var text = e.optString("text")
            // When no text is given it is built from the parts that are present, e.g. type "Goal",
            // who "A, B", team "Home FC" gives "Goal A, B (Home FC)".
            if (text.isBlank()) text = listOf(type, who, if (team.isBlank()) "" else "($team)").filter { it.isNotBlank() }.joinToString(" ")
            Ev(e.optJSONObject("clock")?.optString("displayValue").orEmpty(), type, text, e.optBoolean("scoringPlay"))
        }.filter { it.text.isNotBlank() }.toMutableList()
        // Play-by-play: the period shortened to a label (Q1, P2, ▲3, H1) next to the clock.
        val plays = objs(o.optJSONArray("plays")).map { p ->
            val period = p.optJSONObject("period")?.optString("displayValue").orEmpty()
            val clock = p.optJSONObject("clock")?.optString("displayValue").orEmpty()
            // The first run of digits in the period name, or null when it has none.
            val num = Regex("\\d+").find(period)?.value
            // Examples: "2nd Quarter" gives Q2, "Top 3rd Inning" gives ▲3, "1st Half" gives H1,
            // and "Overtime" has no digits so it gives "Ove".
            val label = when {
                num == null -> period.take(3)
                period.contains("Quarter", ignoreCase = true) -> "Q$num"
                period.contains("Period", ignoreCase = true) -> "P$num"
                period.contains("Inning", ignoreCase = true) ->
                    (if (period.contains("Top", ignoreCase = true)) "▲" else if (period.contains("Bottom", ignoreCase = true)) "▼" else "") + num
                period.contains("Half", ignoreCase = true) -> "H$num"
                else -> period.take(3)
            }
            Ev(
                "$label $clock".trim(),
                p.optJSONObject("type")?.optString("text").orEmpty(),
                p.optString("text"),
                p.optBoolean("scoringPlay"),
            )
        }.filter { it.text.isNotBlank() }
        // No key events: use the scoring plays instead.
        if (events.isEmpty()) events.addAll(plays.filter { it.goal })
        // Live commentary: the play-by-play (every play, not just the headline events),
        // newest first so the ticker shows the latest action.
        val comments = objs(o.optJSONArray("commentary")).map {
            Ev(it.optJSONObject("time")?.optString("displayValue").orEmpty(), "", it.optString("text"), false)
        }.filter { it.text.isNotBlank() }.asReversed().take(150).toMutableList()
        /**
         * The same 150 cap and reversed order apply to the plays fallback.
         */
        if (comments.isEmpty()) comments.addAll(plays.asReversed().take(150)) // sports without ESPN commentary
        // Head to head: series history between the two teams (note + each game's score).
        val series = objs(o.optJSONArray("seasonseries"))
        val h2h = series.flatMap { sr ->
            objs(sr.optJSONArray("events")).mapNotNull { ev ->
                val comps = objs(ev.optJSONArray("competitors"))
                // Games lacking a home or an away competitor are skipped entirely.
                val hc = comps.firstOrNull { it.optString("homeAway") == "home" } ?: return@mapNotNull null
                val ac = comps.firstOrNull { it.optString("homeAway") == "away" } ?: return@mapNotNull null
                val hTeam = hc.optJSONObject("team")
                val aTeam = ac.optJSONObject("team")
                // A score may be an object with displayValue or a plain value, which toString
                // renders as-is (a number 2 becomes "2").
                val hScore = when (val score = hc.opt("score")) {
                    is JSONObject -> score.optString("displayValue")
                    null -> ""
                    else -> score.toString()
                }
                val aScore = when (val score = ac.opt("score")) {
                    is JSONObject -> score.optString("displayValue")
                    null -> ""
                    else -> score.toString()
                }
                H2H(
                    date = SportData.parseDate(ev.optString("date")),
                    home = hTeam?.optString("displayName").orEmpty(),
                    homeLogo = logoOf(hTeam),
                    away = aTeam?.optString("displayName").orEmpty(),
                    awayLogo = logoOf(aTeam),
                    score = if (hScore.isNotBlank() && aScore.isNotBlank() && ev.optString("status") == "post") "$hScore – $aScore" else "",
                    competitionName = ev.optString("competitionName"),
                )
            }
        }.sortedBy { it.date }
        /**
         * Only the first series entry supplies the heading, as "title · summary" with blank parts
         * left out.
         */
        val note = series.firstOrNull()?.let { s -> listOf(s.optString("title"), s.optString("summary")).filter { it.isNotBlank() }.joinToString(" · ") }.orEmpty()
        val form = objs(o.optJSONArray("lastFiveGames")).map { item ->
            val team = item.optJSONObject("team")
            val items = objs(item.optJSONArray("events"))
            Form(
                team = team?.optString("displayName").orEmpty(),
                logo = logoOf(team),
                games = items.map { ev ->
                    val opp = ev.optJSONObject("opponent")
                    // Only "@" marks the team as visiting, so any other value, including an empty
                    // one, treats it as home.
                    val isHome = ev.optString("atVs") != "@"
                    H2H(
                        date = SportData.parseDate(ev.optString("gameDate")),
                        home = if (isHome) team?.optString("displayName").orEmpty() else opp?.optString("displayName").orEmpty(),
                        homeLogo = if (isHome) logoOf(team) else logoOf(opp),
                        away = if (isHome) opp?.optString("displayName").orEmpty() else team?.optString("displayName").orEmpty(),
                        awayLogo = if (isHome) logoOf(opp) else logoOf(team),
                        score = ev.optString("score"),
                        competitionName = ev.optString("leagueAbbreviation").ifBlank { ev.optString("competitionName") },
                    )
                },
                results = items.map { it.optString("gameResult") },
            )
        }.filter { it.games.isNotEmpty() }
        val info = o.optJSONObject("gameInfo")
        val art = o.optJSONObject("article")
        val summary = listOf(art?.optString("headline").orEmpty(), art?.optString("description").orEmpty())
            .filter { it.isNotBlank() }.joinToString("\n")
        return Detail(
            stats = stats, home = home, away = away, events = events, comments = comments,
            venue = info?.optJSONObject("venue")?.optString("fullName").orEmpty(),
            attendance = info?.optString("attendance").orEmpty().let { if (it == "0") "" else it },
            summary = summary, h2hTitle = note, h2h = h2h, form = form,
            soccer = if (rosters.isNotEmpty()) true else SportData.league(game.league)?.path?.startsWith("soccer/") == true,
        )
    }

    @JvmField
    val cache = HashMap<Any, Any>()

    /**
     * Entries that are not JSON objects are skipped, so list positions may not match array
     * indices.
     */
    fun objs(a: JSONArray?): List<JSONObject> =
        if (a == null) emptyList() else (0 until a.length()).mapNotNull { a.optJSONObject(it) }

    /**
     * The flat "logo" field is preferred, then the first "logos" entry's href; null when both are
     * blank or missing.
     */
    fun logoOf(team: JSONObject?): String? =
        team?.optString("logo")?.takeIf { it.isNotBlank() }
            ?: team?.optJSONArray("logos")?.optJSONObject(0)?.optString("href")?.takeIf { it.isNotBlank() }

    /**
     * Unlike objs this keeps every index, using optString's string form for each element.
     */
    fun strs(a: JSONArray?): List<String> =
        if (a == null) emptyList() else (0 until a.length()).map { a.optString(it) }
}
