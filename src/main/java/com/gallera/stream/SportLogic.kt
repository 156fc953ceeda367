package com.gallera.stream

import java.util.Locale

/**
 * Sport categories of channel names, sport channels and the sport programmes of the guide.
 * SportLogic.java, SportLogic$Cat.java and SportLogic$Slot.java are the compiled rendering.
 */
object SportLogic {
    class Cat(@JvmField val name: String, @JvmField val re: Regex)                 // re: Schlüsselwort-Match

    /** A programme of a channel; live is true exactly when it started at or before the now of [slots]. */
    class Slot(@JvmField val ch: Item, @JvmField val prog: EpgEntry, @JvmField val live: Boolean)  // live: läuft JETZT, nicht „kommend"

    @JvmStatic
    fun rx(s: String) = Regex(s, RegexOption.IGNORE_CASE)

    /**
     * Order is priority, since categoryOf returns the first match. "american football" therefore
     * lands in American Football before Fußball's plain "football" can claim it.
     */
    @JvmField
    val CATS = listOf(
        Cat("American Football", rx("\\b(nfl|american\\s?football|super\\s?bowl|ncaa\\s?football|college\\s?football|ncaaf)\\b")),
        Cat("Basketball", rx("\\b(nba|wnba|basketball|euroleague|bbl|ncaa\\s?basketball|acb)\\b")),
        Cat("Eishockey", rx("\\b(nhl|eishockey|ice\\s?hockey|khl|del2?)\\b")),
        Cat("Fußball", rx("\\b(fußball|fussball|football|soccer|futbol|fútbol|calcio|fudbal|nogomet|bundesliga|champions\\s?league|europa\\s?league|conference\\s?league|premier\\s?league|la\\s?liga|laliga|serie\\s?a|ligue\\s?1|eredivisie|s[üu]per\\s?lig|dfb[-\\s]?pokal|fa\\s?cup|copa|em\\s?20\\d\\d|wm\\s?20\\d\\d|world\\s?cup|euro\\s?20\\d\\d|mls)\\b")),
        Cat("Tennis", rx("\\b(tennis|wimbledon|roland\\s?garros|us\\s?open|australian\\s?open|atp|wta)\\b")),
        Cat("Motorsport", rx("\\b(formel\\s?1|formula\\s?1|f1|motogp|moto2|moto3|grand\\s?prix|nascar|indycar|dtm|rallye|rally|wrc|motorsport|superbike)\\b")),
        Cat("Kampfsport", rx("\\b(ufc|boxen|boxing|wwe|mma|wrestling|kickbox\\w*|fight\\w*|ppv)\\b")),
        Cat("Golf", rx("\\b(golf|pga|masters)\\b")),
        Cat("Handball & Volleyball", rx("\\b(handball|volleyball|rukomet|odbojka)\\b")),
        Cat("Rugby & Cricket", rx("\\b(rugby|cricket)\\b")),
        Cat("Radsport", rx("\\b(tour\\s?de\\s?france|radsport|giro|vuelta|cycling|ciclismo)\\b")),
        Cat("Wintersport", rx("\\b(biathlon|ski\\w*|skispringen|rodeln|bob|langlauf|wintersport|snowboard)\\b")),
        Cat("Darts & Snooker", rx("\\b(darts|snooker)\\b")),
        Cat("Baseball", rx("\\b(mlb|baseball)\\b")),
    )

    // Some alternatives, such as eurosport, dazn or espn, have no word boundary and also match
    // inside longer words.
    @JvmField
    val CHANNEL = Regex("\\b(sports?|spor|sportklub|sportdigital|deportes?|esportes?|sportivo)\\b|eurosport|dazn|espn|bein\\s?sports?|sky\\s?sports?|supersport|ziggo\\s?sport|setanta|\\btsn\\d?\\b|arena\\s?sport|nova\\s?sport|polsat\\s?sport|eleven\\s?sports?|\\bfox\\s?sports?\\b|laliga|bundesliga|premier\\s?league|champions\\s?league|\\b(nba|nfl|nhl|mlb|ufc|wwe|f1|motogp|ppv)\\b|formula\\s?1|formel\\s?1|\\b(tennis|golf|rugby|cricket|racing|fight|fußball|fussball|football|soccer|futbol|calcio|darts|snooker)\\b", RegexOption.IGNORE_CASE)

    @JvmField
    val EVENT = Regex("\\b(bundesliga|champions\\s?league|europa\\s?league|conference\\s?league|premier\\s?league|la\\s?liga|serie\\s?a|ligue\\s?1|dfb[-\\s]?pokal|fa\\s?cup|em\\s?20\\d\\d|wm\\s?20\\d\\d|world\\s?cup|euro\\s?20\\d\\d|olymp\\w*|formel\\s?1|formula\\s?1|grand\\s?prix|motogp|nba|nfl|nhl|mlb|ufc|wwe|boxen|boxing|tennis|wimbledon|roland\\s?garros|us\\s?open|australian\\s?open|handball|basketball|volleyball|eishockey|ice\\s?hockey|biathlon|ski\\s?alpin|skispringen|tour\\s?de\\s?france|radsport|darts|snooker|golf|rugby|cricket|sportschau|sportstudio|live:\\s|fußball|fussball|football|soccer)\\b", RegexOption.IGNORE_CASE)

    /** Index der ersten passenden Kategorie (erst im ersten, dann im zweiten Text), sonst CATS.size. */
    @JvmStatic
    fun categoryOf(text: String, second: String): Int {
        CATS.forEachIndexed { i, c -> if (c.re.containsMatchIn(text)) return i }
        // The second text is checked only when no category matches the first. Any match in the
        // first text wins over every match in the second.
        CATS.forEachIndexed { i, c -> if (c.re.containsMatchIn(second)) return i }
        // CATS.size (14) is the "no category" index, one past the last real one.
        return CATS.size
    }

    @JvmStatic
    fun isSportChannel(item: Item): Boolean {
        // Only live items qualify. Group is tested before title.
        if (item.kind != Kind.LIVE) return false
        return CHANNEL.containsMatchIn(item.group) || CHANNEL.containsMatchIn(item.title)
    }

    /** Laufende und kommende (48 h) Sport-Sendungen: Sport-Kanäle oder Sendungen mit Event-Namen. */
    @JvmStatic
    fun slots(items: List<Item>, epgOf: (Item) -> List<EpgEntry>, now: Long): Pair<List<Slot>, List<Slot>> {
        val live = ArrayList<Slot>()
        val next = ArrayList<Slot>()
        val seen = HashSet<String>()
        for (item in items) {
            val sport = isSportChannel(item)
            val list = epgOf(item)
            if (list.isEmpty()) continue
            for (entry in list) {
                // Times are in seconds, since 172800 s = 48 h. This keeps entries still running
                // (end after now) and starting within the next 48 h.
                if (entry.end <= now || entry.start > now + 172800) continue
                // Sport channels keep every programme. Other channels keep only programmes whose
                // title names an event.
                if (!sport && !EVENT.containsMatchIn(entry.title)) continue
                // The dedup key is the lower-cased channel title, start and programme title, e.g.
                // "sport 1|1000|Bundesliga". The same programme on several items with that channel
                // name is kept once.
                val key = item.title.lowercase(Locale.ROOT) + "|" + entry.start + "|" + entry.title
                if (seen.add(key)) {
                    // An entry that started at or before now is running. Later starts are
                    // upcoming.
                    if (entry.start <= now) live.add(Slot(item, entry, true)) else next.add(Slot(item, entry, false))
                }
            }
            // This is checked only after all of an item's entries are added, so the total can pass
            // 1200 before the loop stops.
            if (live.size + next.size > 1200) break
        }
        // Running event titles first, then by channel name; upcoming by start. Each list is cut
        // to 600.
        val liveSorted = live.sortedWith(compareBy({ !EVENT.containsMatchIn(it.prog.title) }, { it.ch.title.lowercase(Locale.ROOT) })).take(600)
        return liveSorted to next.sortedBy { it.prog.start }.take(600)
    }
}
