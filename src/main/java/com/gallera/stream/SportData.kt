/*
 * Loads sports events from the ESPN scoreboard endpoints, turns them into Game records, and finds
 * IPTV channels whose titles name both teams of a game. fetch picks a date-based or
 * current-scoreboard query, load answers from a time-limited cache or downloads and hands the body
 * to parse, which stores the league logo and dispatches on League.kind to one of six parsers built
 * on shared helpers such as team, athlete, stateOf and parseDate. The object holds shared mutable
 * state: the response cache, the lastOk flag, league logos and three matching caches, each cleared
 * whole once it passes a size limit. Matching runs channelsFor, then matches, then norm and
 * keysCached, and only games with home and away teams can match.
 */
package com.gallera.stream

import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Live-Sport über die öffentliche ESPN-Scoreboard-API (ohne Key) und
 * Zuordnung der Spiele zu IPTV-Kanälen anhand der Teamnamen.
 */
object SportData {

    /**
     * A selectable sport; key matches the sport value of League entries, so every League in
     * LEAGUES has a sport key found in SPORTS.
     */
    class Sport(val key: String, val label: String)

    /**
     * Display order of the sport choices, pairing each key with its German label.
     */
    val SPORTS = listOf(
        Sport("soccer", "Fußball"), Sport("basketball", "Basketball"), Sport("nfl", "NFL"),
        Sport("nhl", "NHL"), Sport("tennis", "Tennis"), Sport("f1", "Formel 1"),
        Sport("mlb", "MLB"), Sport("ufc", "UFC"), Sport("cricket", "Cricket"), Sport("golf", "Golf")
    )

    // kind: 0=Teamsport, 1=Tennis, 2=Motorsport, 3=Kampfsport, 4=Golf, 5=Cricket
    class League(val name: String, val path: String, val catName: String,
                 val sport: String = "soccer", val kind: Int = 0)

    /**
     * Each path is appended to the ESPN sports URL in load, and for cricket (kind 5) a fixed
     * header URL is used instead. Entries without kind are team sports queried per date. catName
     * is copied into every Game parsed for that league.
     */
    val LEAGUES = listOf(
        League("Bundesliga", "soccer/ger.1", "Fußball"),
        League("2. Bundesliga", "soccer/ger.2", "Fußball"),
        League("Premier League", "soccer/eng.1", "Fußball"),
        League("LaLiga", "soccer/esp.1", "Fußball"),
        League("Serie A", "soccer/ita.1", "Fußball"),
        League("Ligue 1", "soccer/fra.1", "Fußball"),
        League("Champions League", "soccer/uefa.champions", "Fußball"),
        League("Europa League", "soccer/uefa.europa", "Fußball"),
        League("MLS", "soccer/usa.1", "Fußball"),
        League("Liga MX", "soccer/mex.1", "Fußball"),
        League("NBA", "basketball/nba", "Basketball", sport = "basketball"),
        League("NFL", "football/nfl", "American Football", sport = "nfl"),
        League("College Football", "football/college-football", "American Football", sport = "nfl"),
        League("NHL", "hockey/nhl", "Eishockey", sport = "nhl"),
        League("MLB", "baseball/mlb", "Baseball", sport = "mlb"),
        League("ATP", "tennis/atp", "Tennis", sport = "tennis", kind = 1),
        League("WTA", "tennis/wta", "Tennis", sport = "tennis", kind = 1),
        League("Formel 1", "racing/f1", "Motorsport", sport = "f1", kind = 2),
        League("UFC", "mma/ufc", "Kampfsport", sport = "ufc", kind = 3),
        League("PGA Tour", "golf/pga", "Golf", sport = "golf", kind = 4),
        League("Cricket", "cricket", "Rugby & Cricket", sport = "cricket", kind = 5)
    )

    // Beliebte Ligen
    val POPULAR = listOf(
        "Premier League", "Champions League", "Bundesliga", "LaLiga",
        "NBA", "NFL", "NHL", "MLB"
    )

    /**
     * Shared by team sports and individual athletes; unset fields stay empty or null, and solo
     * events use a blank Team() for both sides.
     */
    class Team(
        val name: String = "",
        val short_: String = "",
        val abbr: String = "",
        val logo: String? = null,
        val score: String? = null,    // Spielstand, null wenn keiner vorliegt
        val winner: Boolean = false,
        val record: String? = null,   // Saisonbilanz, z.B. "22-8" / "43-28"
        val color: String? = null,    // Team-Farbe (hex ohne #), ESPN
        val id: String = ""
    )

    // Teilnehmer eines Rennens/Turniers
    class Entrant(
        val pos: String,
        val name: String,
        val flag: String?,
        val value: String,
        val extra: String,
        val id: String
    )

    // Tor und Karte eines Spielers (Match Center, Aufstellung): Spielminute und Ereignistext
    class Goal(val time: String, val text: String)
    /**
     * red tells a red card from a yellow one for display.
     */
    class Card(val time: String, val text: String, val red: Boolean)

    /**
     * One fixture, match, fight, session or tournament. For solo events home and away are blank
     * and the participants are in field. start and end are epoch seconds, and 0 means no date
     * could be parsed.
     */
    class Game(
        val id: String, val league: String, val catName: String,
        val start: Long,      // Epoch-Sekunden
        val state: Int,       // 0=anstehend, 1=live, 2=gelaufen
        val detail: String,   // z.B. "2nd Half 64'" / "Jul 15 - 2:30 PM EDT"
        val home: Team, val away: Team,
        val statusName: String,       // z.B. "STATUS_SCHEDULED"
        val clock: String = "",       // z.B. "64:12" / "8:30"
        val homeLines: List<String> = emptyList(),  // Viertel-/Satz-/Set-Punkte
        val awayLines: List<String> = emptyList(),
        val venue: String = "",
        val note: String = "",        // Zusatzinfo: Notiz, Runde, Session
        val tv: String = "",          // Live-Broadcast, z.B. "NBA TV"
        val group: String = "",       // Turnier/Serie zum Clustern
        val solo: Boolean = false,    // Rennen/Golf: Teilnehmer in field statt home/away
        val title: String = "",       // Ereignis-/Rennname
        val field: List<Entrant> = emptyList(),  // Rennen/Turniere: ganzes Starterfeld
        val end: Long = 0             // Ereignis-Ende, Mehrtage-Events
    ) {
        // Event ids are only unique within a league, so the league name is prefixed; channelsFor
        // uses this as its cache key.
        val key get() = "$league|$id"

        // Gruppe, ersatzweise der Liganame
        val groupName get() = group.ifBlank { league }
    }

    /**
     * Looks up by display name, so a Game's league string maps back to its definition; unknown
     * names give null.
     */
    fun league(name: String) = LEAGUES.firstOrNull { it.name == name }

    // Sportart eines Eintrags, leer wenn die Liga unbekannt ist
    fun sportOf(g: Game): String = league(g.league)?.sport ?: ""

    /**
     * Maps a cache key of the form "path|yyyyMMdd" or "path|now" to the time it was stored and the
     * parsed games. Every access is synchronized on the map itself.
     */
    val cache = HashMap<String, Pair<Long, List<Game>>>()
    // Ob die letzte Abfrage Daten liefern konnte; false bei Netz- oder HTTP-Fehler.
    @Volatile var lastOk: Boolean = true

    // Liga-Logo (leagues[0].logos[0].href) je Liga-Pfad, aus dem Scoreboard befüllt
    val leagueLogos = ConcurrentHashMap<String, String>()

    /**
     * Calendar is set to now in the given zone before the day offset is added, so -1 gives
     * yesterday's local date. MONTH is zero-based, hence the +1. The result is eight zero-padded
     * digits, year then month then day.
     */
    fun ymd(offsetDays: Int, tz: TimeZone): String {
        val c = Calendar.getInstance(tz); c.timeInMillis = System.currentTimeMillis()
        c.add(Calendar.DAY_OF_YEAR, offsetDays)
        return String.format(Locale.US, "%04d%02d%02d",
            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    // Teamsport-Ligen werden per Datum abgefragt; alle anderen liefern das
    // aktuelle Scoreboard und werden auf den gewählten Tag gefiltert.
    suspend fun fetch(l: League, ymd: String, maxAgeMs: Long): List<Game> = withContext(Dispatchers.IO) {
        // Only kind 0 (team sports) supports the dates query; other kinds share one "now" cache
        // entry for all days and are filtered afterwards.
        val byDate = l.kind == 0
        val games = load(l, "${l.path}|${if (byDate) ymd else "now"}",
            if (byDate) ymd else null, maxAgeMs)
        // Date-based results already belong to the requested day; the current scoreboard may
        // contain neighbouring days, so onDay trims it in the app's time zone.
        if (byDate) games else games.filter { onDay(it, ymd, General.zone()) }
    }

    // Event überschneidet den lokalen Tag; bei Mehrtage-Events zählt das Ende.
    fun onDay(g: Game, dayYmd: String, tz: TimeZone): Boolean {
        // The day string is read as local midnight in tz, so the window [a, a+86400) is that
        // calendar day in seconds. Example: a golf event starting at a-172800 and ending at a+3600
        // passes, because start < b and its end >= a. An event without end is tested by its start
        // alone.
        val f = SimpleDateFormat("yyyyMMdd", Locale.US)
        f.timeZone = tz
        val a = (f.parse(dayYmd)?.time ?: 0L) / 1000
        val b = a + 86400
        return g.start < b && (if (g.end > g.start) g.end else g.start) >= a
    }

    /**
     * Returns cached games while younger than ttlMs. A ttlMs of 0 always refetches, yet still
     * falls back to the cached list on failure.
     */
    fun load(league: League, key: String, date: String?, ttlMs: Long): List<Game> {
        val now = System.currentTimeMillis()
        // The lookup holds the lock only briefly; the network call runs outside it, so parallel
        // callers for the same key may both download.
        val cached = synchronized(cache) { cache[key] }
        if (cached != null && now - cached.first < ttlMs) return cached.second
        return try {
            // Kind 0 needs a non-null date for the dates parameter; fetch supplies it for exactly
            // those leagues.
            val url = when (league.kind) {
                0 -> "https://site.api.espn.com/apis/site/v2/sports/${league.path}/scoreboard?dates=$date"
                5 -> "https://site.web.api.espn.com/apis/v2/scoreboard/header?sport=cricket"
                else -> "https://site.api.espn.com/apis/site/v2/sports/${league.path}/scoreboard"
            }
            // A fixed User-Agent header is sent on every request; Net.withTimeouts(8, 12) provides
            // the client.
            val req = Request.Builder().url(url).header("User-Agent", "MediaApp-Client").build()
            Net.withTimeouts(8, 12).newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) { lastOk = false; return cached?.second ?: emptyList() }
                val parsed = parse(resp.body?.string() ?: "", league)
                // Old entries are not evicted one by one; past 300 keys the whole map is dropped
                // before the new result is stored.
                synchronized(cache) { if (cache.size > 300) cache.clear(); cache[key] = now to parsed }
                lastOk = true
                parsed
            }
        } catch (e: Exception) { lastOk = false; cached?.second ?: emptyList() }
    }

    /**
     * Throws on malformed JSON, which load's catch turns into the fallback list. The league logo
     * is recorded as a side effect before parsing events.
     */
    fun parse(json: String, league: League): ArrayList<Game> {
        val root = JSONObject(json)
        // Liga-Logo der gefetchten Liga mitnehmen
        root.optJSONArray("leagues")?.optJSONObject(0)
            ?.optJSONArray("logos")?.optJSONObject(0)?.optString("href")
            ?.takeIf { it.isNotBlank() }?.let { leagueLogos[league.path] = it }
        // Any kind not listed, including 0, is parsed as a home/away team sport.
        return when (league.kind) {
            1 -> parseTennis(root, league)
            2 -> parseRacing(root, league)
            3 -> parseFight(root, league)
            4 -> parseGolf(root, league)
            5 -> parseCricket(root, league)
            else -> parseTeamSport(root, league)
        }
    }

    /**
     * Non-object elements are skipped rather than failing, and a missing array gives an empty
     * list.
     */
    fun objs(a: JSONArray?): List<JSONObject> {
        if (a == null) return emptyList()
        return (0 until a.length()).mapNotNull { a.optJSONObject(it) }
    }

    /**
     * Reads identity from c.team and result fields (score, winner, records) from the competitor
     * itself. The logo falls back from team.logo to the first logos[].href. A blank score becomes
     * null, so an upcoming game shows no score.
     */
    fun team(c: JSONObject): Team {
        val t = c.optJSONObject("team")
        val name = t?.optString("displayName").orEmpty()
        val id = t?.optString("id").orEmpty()
        return Team(
            name = name,
            short_ = t?.optString("shortDisplayName").orEmpty().ifBlank { name },
            abbr = t?.optString("abbreviation").orEmpty(),
            logo = t?.optString("logo")?.takeIf { it.isNotBlank() }
                ?: t?.optJSONArray("logos")?.optJSONObject(0)?.optString("href")?.takeIf { it.isNotBlank() },
            score = c.optString("score", "").takeIf { it.isNotBlank() },
            winner = c.optBoolean("winner", false),
            record = c.optJSONArray("records")?.optJSONObject(0)?.optString("summary")?.takeIf { it.isNotBlank() },
            color = t?.optString("color")?.takeIf { it.isNotBlank() },
            id = id)
    }

    /**
     * Keeps one entry per period even when displayValue is missing (as ""), so home and away lines
     * stay aligned by index.
     */
    fun lines(c: JSONObject): List<String> {
        val a = c.optJSONArray("linescores") ?: return emptyList()
        return (0 until a.length()).map { a.optJSONObject(it)?.optString("displayValue").orEmpty() }
    }

    /**
     * Maps ESPN's status.type.state: "in" gives live, "post" gives finished, and anything else,
     * including a missing type, gives upcoming.
     */
    fun stateOf(ty: JSONObject?) = when (ty?.optString("state")) {
        "in" -> 1; "post" -> 2; else -> 0
    }

    /**
     * Reads events[].competitions[0]; an event is skipped unless it has a competitor marked home
     * and one marked away.
     */
    private fun parseTeamSport(root: JSONObject, league: League): ArrayList<Game> {
        val out = ArrayList<Game>()
        val events = root.optJSONArray("events") ?: return out
        for (i in 0 until events.length()) {
            try {
            val ev = events.optJSONObject(i) ?: continue
            val comp = ev.optJSONArray("competitions")?.optJSONObject(0) ?: continue
            val compList = objs(comp.optJSONArray("competitors"))
            val h = compList.firstOrNull { it.optString("homeAway") == "home" } ?: continue
            val a = compList.firstOrNull { it.optString("homeAway") == "away" } ?: continue
            val status = ev.optJSONObject("status")
            val ty = status?.optJSONObject("type")
            val bc = comp.optJSONArray("broadcasts")?.optJSONObject(0)
            // Only the first name of the first broadcast is kept, or "" if there is none.
            val tv = bc?.optJSONArray("names")?.optString(0).orEmpty()
            // Without an event id the loop index is used, which is unique only within this
            // response.
            out.add(Game(
                id = ev.optString("id", i.toString()),
                league = league.name, catName = league.catName,
                start = parseDate(ev.optString("date")),
                state = stateOf(ty), detail = ty?.optString("shortDetail").orEmpty(),
                home = team(h), away = team(a),
                statusName = ty?.optString("name").orEmpty(),
                clock = status?.optString("displayClock").orEmpty(),
                homeLines = lines(h), awayLines = lines(a),
                venue = comp.optJSONObject("venue")?.optString("fullName").orEmpty(),
                tv = tv,
                // Playoff-/Wettbewerbsnotiz (competitions[0].notes[0].headline)
                note = comp.optJSONArray("notes")?.optJSONObject(0)
                    ?.optString("headline").orEmpty()
            ))
            } catch (e: Exception) { continue }  // ein kaputtes Event verwirft nicht die ganze Liga
        }
        return out
    }

    // Einzelsportler (Tennis, Kampfsport): Name aus athlete bzw. roster, Flagge als Logo
    fun athlete(c: JSONObject, score: String?): Team {
        // Looks first under athlete, then under roster. The name falls back from displayName to
        // fullName, and the flag href serves as the logo. The score comes from the caller because
        // tennis and fights compute it differently.
        val a = c.optJSONObject("athlete") ?: c.optJSONObject("roster")
        val name = a?.optString("displayName").orEmpty()
            .ifBlank { a?.optString("fullName").orEmpty() }
        return Team(
            name = name,
            short_ = a?.optString("shortName").orEmpty().ifBlank { name },
            logo = a?.optJSONObject("flag")?.optString("href")?.takeIf { it.isNotBlank() },
            score = score,
            winner = c.optBoolean("winner", false),
            record = c.optJSONArray("records")?.optJSONObject(0)?.optString("summary")?.takeIf { it.isNotBlank() },
            id = c.optString("id"))
    }

    // Tennis: Turniere als groupings > competitions, ein Eintrag je Match
    fun parseTennis(root: JSONObject, league: League): ArrayList<Game> {
        // Tennis scoreboards nest matches per tournament grouping, so one event yields many games,
        // each tagged with tournament and grouping name in group.
        val out = ArrayList<Game>()
        for (ev in objs(root.optJSONArray("events"))) {
            val evName = ev.optString("name")
            for (grp in objs(ev.optJSONArray("groupings"))) {
                val d = grp.optJSONObject("grouping")?.optString("displayName").orEmpty()
                for (comp in objs(grp.optJSONArray("competitions"))) {
                    try {
                    // Competitors are ordered by their order field, and the first becomes home;
                    // matches with fewer than two are dropped.
                    val compList = objs(comp.optJSONArray("competitors"))
                        .sortedBy { it.optInt("order", 0) }
                    if (compList.size < 2) continue
                    val status = comp.optJSONObject("status")
                    val ty = status?.optJSONObject("type")
                    val st = stateOf(ty)
                    val h = compList[0]; val a = compList[1]
                    // Satzstand nur bei laufenden oder beendeten Matches
                    val hs = if (st == 0) null else parseTennisSets(h).toString()
                    val aw = if (st == 0) null else parseTennisSets(a).toString()
                    val ha = athlete(h, hs); val aa = athlete(a, aw)
                    // Matches with an unnamed player, such as an undetermined draw slot, are left
                    // out.
                    if (ha.name.isBlank() || aa.name.isBlank()) continue
                    out.add(Game(
                        id = comp.optString("id"), league = league.name, catName = league.catName,
                        start = parseDate(comp.optString("date")),
                        state = st,
                        detail = ty?.optString("shortDetail").orEmpty(),
                        home = ha, away = aa,
                        solo = false, statusName = ty?.optString("name").orEmpty(),
                        group = evName + if (d.isBlank()) "" else " · $d",
                        homeLines = parseTennisGames(h), awayLines = parseTennisGames(a),
                        venue = listOf(comp.optJSONObject("venue")?.optString("fullName").orEmpty(),
                            comp.optJSONObject("venue")?.optString("court").orEmpty())
                            .filter { it.isNotBlank() }.joinToString(" · "),
                        // Phase des Turniers: "Round of 16", "Semifinal", …
                        note = comp.optJSONObject("round")?.optString("displayName").orEmpty()
                    ))
                    } catch (e: Exception) { continue }  // ein kaputter Eintrag verwirft nicht das Turnier
                }
            }
        }
        return out
    }

    // Spiele je Satz aus `value`, sonst displayValue; Tiebreak als "(7)" angehängt
    fun parseTennisGames(c: JSONObject): List<String> = objs(c.optJSONArray("linescores")).map {
        // A numeric value of 6.0 becomes "6". Without a number, displayValue is used, and a
        // tiebreak of 7 turns "6" into "6(7)". An optInt default of -1 means no tiebreak, so a
        // tiebreak of 0 is still shown.
        val n = (it.opt("value") as? Number)?.toInt()?.toString()
            ?: it.optString("displayValue")
        val tb = it.optInt("tiebreak", -1)
        if (tb >= 0) "$n($tb)" else n
    }

    // Anzahl gewonnener Sätze
    fun parseTennisSets(c: JSONObject): Int {
        // Counts the sets whose linescore has winner=true; no linescores gives 0.
        val ls = objs(c.optJSONArray("linescores"))
        if (ls.isEmpty()) return 0
        return ls.sumOf { if (it.optBoolean("winner")) 1 else 0 }
    }

    // Session-Kürzel des Motorsports → Anzeigename
    val SESSION = mapOf("FP1" to "1. Training", "FP2" to "2. Training", "FP3" to "3. Training",
        "Qual" to "Qualifying", "Race" to "Rennen", "SS" to "Sprint-Qualifying", "Sprint" to "Sprint")

    // Motorsport: jede competition ist eine Session, Fahrer als Starterfeld
    private fun parseRacing(root: JSONObject, league: League): ArrayList<Game> {
        // Each competition is one session of a race weekend. The session abbreviation goes through
        // SESSION into note, and unknown abbreviations are shown as they are.
        val out = ArrayList<Game>()
        for (ev in objs(root.optJSONArray("events"))) {
            val circuit = ev.optJSONObject("circuit")?.optString("fullName").orEmpty()
            for (comp in objs(ev.optJSONArray("competitions"))) {
              try {
                val ty = comp.optJSONObject("status")?.optJSONObject("type")
                val kind = comp.optJSONObject("type")?.optString("abbreviation").orEmpty()
                val field = objs(comp.optJSONArray("competitors"))
                    .sortedBy { it.optInt("order", 0) }.map { c ->
                    val a = c.optJSONObject("athlete")
                    // pos stays "" when order is missing or 0, and drivers without a name are
                    // dropped after sorting.
                    Entrant(pos = c.optInt("order", 0).takeIf { it > 0 }?.toString().orEmpty(),
                        name = a?.optString("displayName").orEmpty().ifBlank { a?.optString("fullName").orEmpty() },
                        flag = a?.optJSONObject("flag")?.optString("href")?.takeIf { it.isNotBlank() },
                        value = "", extra = "", id = c.optString("id"))
                }.filter { it.name.isNotBlank() }
                val tv = comp.optJSONArray("broadcasts")?.optJSONObject(0)?.optJSONArray("names")?.optString(0).orEmpty()
                // Both sides share one blank Team and solo is true, so matches never links a
                // channel to a session.
                val none = Team()
                out.add(Game(
                    id = comp.optString("id").ifBlank { ev.optString("id") + kind },
                    league = league.name, catName = league.catName,
                    start = parseDate(comp.optString("date")),
                    state = stateOf(ty), detail = ty?.optString("shortDetail").orEmpty(),
                    home = none, away = none, solo = true,
                    statusName = ty?.optString("name").orEmpty(),
                    title = ev.optString("name"),
                    venue = circuit,
                    note = SESSION[kind] ?: kind,
                    group = ev.optString("name"),
                    tv = tv, field = field))
              } catch (e: Exception) { continue }
            }
        }
        return out
    }

    // Kampfsport: zwei Kämpfer je competition als athlete-Einträge
    private fun parseFight(root: JSONObject, league: League): ArrayList<Game> {
        // One game per bout, with the first two competitors by order as the two sides; neither
        // gets a score.
        val out = ArrayList<Game>()
        for (ev in objs(root.optJSONArray("events"))) {
            for (comp in objs(ev.optJSONArray("competitions"))) {
              try {
                val compList = objs(comp.optJSONArray("competitors")).sortedBy { it.optInt("order", 0) }
                if (compList.size < 2) continue
                val status = comp.optJSONObject("status")
                val ty = status?.optJSONObject("type")
                val st = stateOf(ty)
                // A finished bout with a known round shows, for example, "R3 4:12", and just "R3"
                // when the clock is blank.
                val period = status?.optInt("period", 0) ?: 0
                val clock = status?.optString("displayClock").orEmpty()
                // Beendete Kämpfe zeigen Runde und Zeit des Kampfendes
                val detail = if (st == 2 && period > 0) "R$period $clock".trim()
                    else ty?.optString("shortDetail").orEmpty()
                // A competition with a blank name on either side is skipped, as in tennis.
                val ha = athlete(compList[0], null); val aa = athlete(compList[1], null)
                if (ha.name.isBlank() || aa.name.isBlank()) continue
                out.add(Game(
                    id = comp.optString("id"), league = league.name, catName = league.catName,
                    start = parseDate(comp.optString("date").ifBlank { ev.optString("date") }),
                    state = st,
                    detail = detail,
                    home = ha, away = aa,
                    statusName = ty?.optString("name").orEmpty(),
                    clock = clock,
                    venue = comp.optJSONObject("venue")?.optString("fullName").orEmpty(),
                    note = comp.optJSONObject("type")?.optString("abbreviation").orEmpty(),
                    group = ev.optString("name"), tv = comp.optString("broadcast")))
              } catch (e: Exception) { continue }
            }
        }
        return out
    }

    // Golf: Mehrtage-Turniere; Feld auf die ersten 150 nach Platzierung begrenzt,
    // value = Gesamtscore, extra = zuletzt gewertete Runde
    private fun parseGolf(root: JSONObject, league: League): ArrayList<Game> {
        // Only competitions[0] of each tournament is read, and status falls back to the event's
        // when the competition has none.
        val out = ArrayList<Game>()
        for (ev in objs(root.optJSONArray("events"))) {
          try {
            val comp = ev.optJSONArray("competitions")?.optJSONObject(0) ?: continue
            val status = comp.optJSONObject("status") ?: ev.optJSONObject("status")
            val ty = status?.optJSONObject("type")
            // The cut to 150 happens before the blank-name filter, so the field can hold fewer
            // entries.
            val field = objs(comp.optJSONArray("competitors"))
                .sortedBy { it.optInt("order", 0) }.take(150).map { c ->
                val a = c.optJSONObject("athlete")
                // lastLine describes the last round with a displayValue. If that round has period
                // 3 and value "-4" it reads "R3 -4"; without period, the count of scored rounds is
                // used as the number.
                val linesArr = objs(c.optJSONArray("linescores"))
                    .filter { it.optString("displayValue").isNotBlank() }
                val lastLine = linesArr.lastOrNull()?.let {
                    "R${it.optInt("period", linesArr.size)} ${it.optString("displayValue")}"
                }.orEmpty()
                val order = c.optInt("order", 0).takeIf { it > 0 }?.toString().orEmpty()
                Entrant(pos = order,
                    name = a?.optString("displayName").orEmpty()
                        .ifBlank { a?.optString("fullName").orEmpty() },
                    flag = a?.optJSONObject("flag")?.optString("href")?.takeIf { it.isNotBlank() },
                    value = c.optString("score"), extra = lastLine, id = c.optString("id"))
            }.filter { it.name.isNotBlank() }
            val none = Team()
            // end comes from endDate, so onDay keeps a multi-day tournament on every day up to its
            // end.
            out.add(Game(
                id = ev.optString("id"), league = league.name, catName = league.catName,
                start = parseDate(ev.optString("date")),
                end = parseDate(ev.optString("endDate")),
                state = stateOf(ty), detail = ty?.optString("detail").orEmpty(),
                home = none, away = none, solo = true,
                statusName = ty?.optString("name").orEmpty(),
                title = ev.optString("name"),
                venue = comp.optJSONObject("venue")?.optString("fullName").orEmpty(),
                group = ev.optString("name"),
                field = field))
          } catch (e: Exception) { continue }
        }
        return out
    }

    // Cricket: kompaktes ESPN-Header-Scoreboard (sports > leagues > events)
    private fun parseCricket(root: JSONObject, league: League): ArrayList<Game> {
        // Walks sports > leagues > events of the header feed; the name of each nested league
        // becomes the game's group.
        val out = ArrayList<Game>()
        for (league_el in objs(root.optJSONArray("sports"))) {
            for (league_obj in objs(league_el.optJSONArray("leagues"))) {
                val slug = league_obj.optString("name")
                for (ev in objs(league_obj.optJSONArray("events"))) {
                    try {
                    val competitors = objs(ev.optJSONArray("competitors"))
                    if (competitors.size < 2) continue
                    // Falls back to the first competitor when none is marked home. The away side
                    // is any other competitor, compared by identity, and the size check above
                    // guarantees one exists.
                    val h = competitors.firstOrNull { it.optString("homeAway") == "home" } ?: competitors[0]
                    val aw = competitors.firstOrNull { it.optString("homeAway") == "away" && it !== h } ?: competitors.first { it !== h }
                    val status = ev.optJSONObject("fullStatus")
                    val stTy = ev.optString("status")
                    // The header feed gives the state as a plain string rather than a status.type
                    // object, so stateOf is not used here.
                    val st = if (stTy == "in") 1 else if (stTy == "post") 2 else 0
                    // Detail: Status-Zusammenfassung, ersatzweise die des Events
                    val detail = status?.optString("summary").orEmpty().ifBlank { ev.optString("summary") }
                    val evId = ev.optString("id")
                    // Upcoming games get an empty detail, because the summary then carries no
                    // score.
                    out.add(Game(
                        id = evId, league = league.name, catName = league.catName,
                        start = parseDate(ev.optString("date")),
                        state = st, detail = if (st > 0) detail else "",
                        home = parseCricketTeam(h), away = parseCricketTeam(aw), solo = false,
                        statusName = status?.optJSONObject("type")?.optString("name").orEmpty(),
                        title = "", clock = "", venue = ev.optString("location"),
                        group = slug,
                        note = ev.optString("description"),
                        end = parseDate(ev.optString("endDate"))))
                    } catch (e: Exception) { continue }
                }
            }
        }
        return out
    }

    /**
     * The header feed has a single name, so short_ and name are the same; blank logo and score
     * become null.
     */
    fun parseCricketTeam(x: JSONObject): Team =
        Team(name = x.optString("displayName"), short_ = x.optString("displayName"),
            abbr = x.optString("abbreviation"),
            logo = x.optString("logo").ifBlank { null },
            score = x.optString("score").ifBlank { null },
            winner = x.optBoolean("winner", false),
            id = x.optString("id"))

    /**
     * Tries minute, second and millisecond precision in turn. Each pattern ends in a literal Z, so
     * "…T12:30:00Z" fails the first and parses with the second. No match, including an empty
     * string, gives 0.
     */
    fun parseDate(s: String): Long {
        for (fmt in listOf("yyyy-MM-dd'T'HH:mm'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
            try {
                val f = SimpleDateFormat(fmt, Locale.US)
                f.timeZone = TimeZone.getTimeZone("UTC")
                val d = f.parse(s)
                if (d != null) return d.time / 1000
            } catch (e: Exception) {
                // nächstes Format versuchen
            }
        }
        return 0
    }

    // Ganzwort-Suche im normalisierten Titel
    fun has(hay: String, w: String) = (" $hay ").contains(" $w ")

    // Normalisierte Kanaltitel, gecacht da pro Kanal und Spiel geprüft wird
    val normCache = ConcurrentHashMap<String, String>()

    // Kleinschreibung, Akzente entfernen, nur a-z/0-9 und einfache Leerzeichen
    fun norm(s: String): String {
        // NFD splits "ü" into "u" plus a combining mark, which RX_MARKS removes. Then every
        // character outside a-z, 0-9 and space becomes a space, and runs collapse, so "1. FC Köln"
        // turns into "1 fc koln".
        val t = Normalizer.normalize(s.lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(RX_MARKS, "")
            .replace(RX_NONALNUM, " ").replace(RX_SPACES, " ").trim()
        return t
    }
    val RX_MARKS = Regex("\\p{M}+")
    val RX_NONALNUM = Regex("[^a-z0-9 ]")
    val RX_SPACES = Regex("\\s+")

    // Häufige Namensbestandteile, die allein kein Team kennzeichnen
    val GENERIC = setOf(
        "fc", "sc", "real", "club", "city", "united", "borussia", "athletic", "atletico", "sporting", "inter",
        "new", "los", "san", "the",
    )

    /**
     * Keyed by id, name and short name, so a renamed team gets new keys; cleared whole once it
     * passes 5000 entries.
     */
    val keysCache = ConcurrentHashMap<String, List<String>>()

    // Suchschlüssel eines Teams: normalisierter Kurz- und Vollname sowie das
    // letzte und erste Wort, wenn lang genug und nicht generisch
    fun keysCached(t: Team): List<String> = keysCache.getOrPut("${t.id}|${t.name}|${t.short_}") {
        // Example: "Borussia Dortmund" with short "Dortmund" yields "dortmund" and "borussia
        // dortmund". The last word repeats "dortmund" and distinct removes it, while "borussia" is
        // generic and skipped. The first and last words are only added from five letters on.
        if (keysCache.size > 5000) keysCache.clear()
        val short = norm(t.short_); val full = norm(t.name)
        val ks = ArrayList<String>()
        ks.add(short); ks.add(full)
        val lh = full.split(" ").lastOrNull().orEmpty()
        if (lh.length >= 5 && lh !in GENERIC) ks.add(lh)
        val fh = full.split(" ").firstOrNull().orEmpty()
        if (fh.length >= 5 && fh !in GENERIC) ks.add(fh)
        // Keys under three characters are dropped, so a blank name contributes nothing. An
        // all-blank team yields an empty list, and matches then rejects it.
        ks.filter { it.length >= 3 }.distinct()
    }

    // Ein Kanal passt, wenn sein Titel einen Schlüssel beider Teams enthält
    fun matches(g: Game, title: String): Boolean {
        // Solo events have blank teams and must never match a channel.
        if (g.solo) return false
        // Titles are cached in normalized form because every channel is checked against every
        // game; the cache is dropped whole past 30000 entries.
        val t = normCache[title] ?: run {
            if (normCache.size > 30000) normCache.clear()
            norm(title).also { normCache[title] = it }
        }
        val hk = keysCached(g.home)
        if (hk.isEmpty()) return false
        // Both sides must hit, as whole words. Example: "de bundesliga dortmund vs bayern"
        // contains "dortmund" for home, and for Bayern München the away key "bayern" also hits.
        if (hk.none { has(t, it) }) return false
        return keysCached(g.away).any { has(t, it) }
    }

    val chanCache = HashMap<String, Pair<Int, List<Item>>>()

    // Passende Kanäle eines Spiels, gecacht je Spiel und Kanalliste
    fun channelsFor(g: Game, items: List<Item>): List<Item> {
        // The signature combines the list's identity hash with its size. A new list instance, even
        // with equal content, recomputes the result, while the same instance with the same size
        // reuses it.
        val key = g.key
        val sig = System.identityHashCode(items) * 31 + items.size
        synchronized(chanCache) {
            chanCache[key]?.let { if (it.first == sig) return it.second }
        }
        // Filtering runs outside the lock, so two callers may compute the same game at once and
        // the later one writes the cache; past 600 games the cache is cleared whole.
        val out = items.filter { matches(g, it.title) }
        synchronized(chanCache) {
            if (chanCache.size > 600) chanCache.clear()
            chanCache[key] = sig to out
        }
        return out
    }
}
