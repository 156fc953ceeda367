package com.gallera.stream

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/*
 * SportTeamData — takım sayfası verisi: rekor, sıralama, maçlar,
 * kadro kartları (boy/kilo/yaş/pozisyon/uyruk/forma) ve istatistikler
 * tek çağrıda.
 *
 * ESPN uç noktaları (ligin yolu için, paralel):
 *   /teams/{id}             → takım, rekor, sıralama özeti, tesis
 *   /teams/{id}/schedule    → sezon maçları → son 20 sonuç + sonraki 20
 *   /teams/{id}/roster      → kadro (boy/kilo/jersey/pozisyon/uyruk/id) ve antrenör
 *   /teams/{id}/statistics  → sezon istatistik kümeleri
 *   futbolda: schedule?fixture=true → fikstür maçları
 * Takım başına 120 sn önbellek.
 */
internal object SportTeamData {

    data class Person(
        val name: String, val jersey: String, val pos: String,
        val extra: String, val id: String, val photo: String?,
    )

    /** İstatistik kümesi — ESPN'in /statistics kategorilerinden;
     *  etiket/değer çiftleri (en fazla 14).*/
    data class StatGroup(val title: String, val stats: List<Pair<String, String>>)

    data class Detail(
        /** Sezon rekor özeti, ESPN team.record.items[0].summary'den. */
        val record: String?,
        /** Sıralama özeti — ESPN team.standingSummary. */
        val standing: String?,
        /** Lig sırası ve puan — rekor istatistiklerinden (rank, points). */
        val rank: String?, val points: String?,
        /** Galibiyet/beraberlik/mağlubiyet satırı, rekor istatistiklerinden;
         *  beraberlik yalnız futbolda. */
        val wld: String?,
        /** Oynanmış maçlar (state==2) ve diğerleri; her biri en fazla 20. */
        val last: List<SportData.Game>?,
        val next: List<SportData.Game>?,
        val roster: ArrayList<Person>?,
        /** Baş antrenör adı; yoksa boş. */
        val coach: String,
        /** Oyuncu/takım istatistik kümeleri. */
        val stats: ArrayList<StatGroup>?,
        /** Ev sahibi tesis adı (franchise.venue). */
        val venue: String?,
    )

    /**
     * The key is "league path|team id"; the value is the store time in ms paired with the detail.
     * All access goes through synchronized(cache).
     */
    private val cache = HashMap<String, Pair<Long, Detail>>()

    /** JSON dizisindeki nesneler; dizi yoksa boş liste. */
    private fun JSONArray?.jsonObjects(): List<JSONObject> {
        /**
         * A null array gives an empty list, and elements that are not objects are skipped.
         */
        if (this == null) return emptyList()
        val out = ArrayList<JSONObject>()
        for (i in 0 until length()) optJSONObject(i)?.let { out.add(it) }
        return out
    }

    /** Bir takımın uç noktasından maç listesi (schedule/fixture yanıtı). */
    private fun games(o: JSONObject?, league: SportData.League): ArrayList<SportData.Game> {
        val events = o?.optJSONArray("events").jsonObjects()
        val out = ArrayList<SportData.Game>()
        for (event in events) {
            val comp = event.optJSONArray("competitions")?.optJSONObject(0) ?: continue
            val competitors = comp.optJSONArray("competitors").jsonObjects()
            val st = comp.optJSONObject("status")
            val type = st?.optJSONObject("type")
            // "in" maps to 1 and "post" to 2. Any other or missing state maps to 0.
            val state = when (type?.optString("state")) { "in" -> 1; "post" -> 2; else -> 0 }
            // Events without both a home and an away competitor are skipped.
            val home = competitors.firstOrNull { it.optString("homeAway") == "home" } ?: continue
            val away = competitors.firstOrNull { it.optString("homeAway") == "away" } ?: continue
            out.add(
                SportData.Game(
                    id = event.optString("id"),
                    league = league.name, catName = league.catName,
                    start = SportData.parseDate(event.optString("date")),
                    state = state, detail = type?.optString("shortDetail").orEmpty(),
                    home = gameTeam(state, home), away = gameTeam(state, away),
                    statusName = type?.optString("name").orEmpty(),
                    venue = comp.optJSONObject("venue")?.optString("fullName").orEmpty(),
                ),
            )
        }
        return out
    }

    private fun gameTeam(state: Int, c: JSONObject): SportData.Team {
        val team = c.optJSONObject("team")
        val full = team?.optString("displayName").orEmpty()
        val short = team?.optString("shortDisplayName").orEmpty()
        // A blank short name falls back to the full name. A blank logo falls back to
        // logos[0].href.
        return SportData.Team(
            name = full,
            short_ = if (short.isBlank()) full else short,
            abbr = team?.optString("abbreviation").orEmpty(),
            logo = team?.optString("logo")?.takeIf { it.isNotBlank() }
                ?: team?.optJSONArray("logos")?.optJSONObject(0)?.optString("href")
                    ?.takeIf { it.isNotBlank() },
            score = if (state == 0) null else when (val s = c.opt("score")) {
                is JSONObject -> s.optString("displayValue")
                null -> null
                else -> s.toString()
            }?.takeIf { it.isNotBlank() },
            winner = c.optBoolean("winner"),
            color = team?.optString("color")?.takeIf { it.isNotBlank() },
            id = team?.optString("id").orEmpty(),
        )
    }

    /** Takım detayını getirir; hiçbir yanıt gelmezse eski önbellek kaydını ya da
     *  null döner. Sonuçlar takım başına 120 sn önbellekli. */
    suspend fun fetch(league: SportData.League, team: SportData.Team): Detail? {
        val key = "${league.path}|${team.id}"
        val now = System.currentTimeMillis()
        val cached = synchronized(cache) { cache[key] }
        // A cached entry younger than 120 000 ms is returned without any request. Older entries
        // stay in the map and serve as the fallback when every request fails.
        if (cached != null && now - cached.first < 120_000) return cached.second
        val base = "https://site.api.espn.com/apis/site/v2/sports/${league.path}/teams/${team.id}"
        val soccer = league.path.startsWith("soccer/")
        // The list always has five entries, so responses[0..4] line up with these paths by
        // position. Outside soccer the fifth entry is an empty string.
        val paths = listOf(
            base, "$base/schedule", "$base/roster", "$base/statistics",
            if (soccer) "$base/schedule?fixture=true" else "",
        )
        val responses = kotlinx.coroutines.coroutineScope {
            paths.map { async { MetaRepo.getNow(it)?.let { s -> runCatching { JSONObject(s) }.getOrNull() } } }.awaitAll()
        }
        val dto = responses[0]?.optJSONObject("team")
        // Hiçbir yanıt gelmediyse eski önbellek kaydına düşülür.
        if (responses.all { it == null }) return cached?.second
        // Rekor: team.record.items[0].
        val rec = dto?.optJSONObject("record")?.optJSONArray("items")?.optJSONObject(0)
        // Rekor istatistikleri ad → değer; tam sayılar ondalıksız yazılır.
        // Beraberlik yalnız futbolda yazılır.
        val rs = rec?.optJSONArray("stats").jsonObjects()
            .mapNotNull { st ->
                val v = st.optDouble("value", Double.NaN)
                // Missing or non-numeric values (NaN) are dropped. Whole numbers lose the
                // fraction, so 12.0 becomes "12" while 1.5 stays "1.5". If a name repeats, toMap
                // keeps the last value.
                if (v.isNaN()) null else st.optString("name") to
                    if (v == kotlin.math.floor(v)) v.toLong().toString() else v.toString()
            }.toMap()
        val rw = rs["wins"]?.let { "$it ${J.tr("S")}" }
        val rt = rs["ties"]?.takeIf { soccer }?.let { "$it ${J.tr("U")}" }
        val rl = rs["losses"]?.let { "$it ${J.tr("N")}" }
        // Joined with " · ". With no wins, ties or losses stats this is "".
        val record = listOfNotNull(rw, rt, rl).joinToString(" · ")
        // Takvim ve fikstür maçları birleşir; aynı maç id'si bir kez tutulur.
        val matches = ArrayList<SportData.Game>()
        // Schedule games are added before fixture games. On a duplicate id the first copy, the
        // schedule one, is the one kept.
        matches.addAll(games(responses[1], league))
        matches.addAll(games(responses[4], league))
        val uniq = ArrayList<SportData.Game>()
        val seen = HashSet<String>()
        matches.forEach { if (seen.add(it.id)) uniq.add(it) }

        val roster = ArrayList<Person>()
        for (entry in responses[2]?.optJSONArray("athletes").jsonObjects()) {
            // Pozisyon gruplu listede entry.items[]; düz listede entry'nin
            // kendisi oyuncu.
            val items = entry.optJSONArray("items")
            // If items is present, the entry is a position group; otherwise the entry is treated
            // as a player.
            if (items != null) {
                for (a in items.jsonObjects()) addPerson(roster, a)
            } else addPerson(roster, entry)
        }
        // Baş antrenör kadro yanıtındaki coach[0]'dan.
        val cd = responses[2]?.optJSONArray("coach")?.optJSONObject(0)
        // trim drops the joining space when a name part is missing; with no coach this is "".
        val coach = ("${cd?.optString("firstName").orEmpty()} " +
            "${cd?.optString("lastName").orEmpty()}").trim()

        // İstatistik kümeleri: results.stats.categories[] — her kategori bir
        // grup, içinde display etiketli değerler; boşlar atılır.
        val statGroups = responses[3]?.optJSONObject("results")?.optJSONObject("stats")
            ?.optJSONArray("categories").jsonObjects().map { cat ->
                StatGroup(
                    title = cat.optString("displayName"),
                    stats = cat.optJSONArray("stats").jsonObjects().map {
                        // Blank labels or values are dropped before take(14), so a group keeps up
                        // to 14 filled pairs. Groups left empty are removed.
                        it.optString("displayName") to it.optString("displayValue")
                    }.filter { it.first.isNotBlank() && it.second.isNotBlank() }.take(14),
                )
            }.filter { it.stats.isNotEmpty() }

        // Only state 2 counts as played, so in-progress games (state 1) go to next. last is newest
        // first and next is soonest first, each capped at 20. record, standing, rank, points and
        // venue are never null here; a missing value becomes "".
        val detail = Detail(
            record = rec?.optString("summary").orEmpty(),
            standing = dto?.optString("standingSummary").orEmpty(),
            rank = rs["rank"].orEmpty(),
            points = rs["points"].orEmpty(),
            wld = record,
            last = uniq.filter { it.state == 2 }
                .sortedByDescending { it.start }.take(20),
            next = uniq.filter { it.state != 2 }
                .sortedBy { it.start }.take(20),
            roster = roster,
            coach = coach,
            stats = ArrayList(statGroups),
            venue = dto?.optJSONObject("franchise")?.optJSONObject("venue")
                ?.optString("fullName").orEmpty(),
        )
        synchronized(cache) {
            // Above 60 entries the whole map is emptied before inserting. The stored time is the
            // one taken before the requests were made.
            if (cache.size > 60) cache.clear()
            cache[key] = now to detail
        }
        return detail
    }

    private fun addPerson(out: ArrayList<Person>, a: JSONObject) {
        // displayName is used first, then fullName. Entries with neither are not added.
        val name = a.optString("displayName").ifBlank { a.optString("fullName") }
        if (name.isBlank()) return
        // A blank age or an age of "0" is left out.
        val extra = listOf(a.optString("displayHeight"), a.optString("displayWeight"),
            a.optString("age").takeIf { it.isNotBlank() && it != "0" }
                ?.let { "$it ${J.tr("J.")}" }.orEmpty(),
            a.optString("citizenship"))
            .filter { it.isNotBlank() }.joinToString(" · ")
        out.add(
            Person(
                name = name, jersey = a.optString("jersey"),
                pos = a.optJSONObject("position")?.optString("abbreviation").orEmpty(),
                extra = extra, id = a.optString("id"),
                photo = a.optJSONObject("headshot")?.optString("href")?.takeIf { it.isNotBlank() },
            ),
        )
    }
}
