/*
 * Sorts TV channels and EPG programmes into sport categories with case-insensitive keyword
 * regexes. categoryOf picks a category for a pair of texts. isSportChannel marks live channels as
 * sport by group or title. slots walks every channel's guide and keeps programmes that are running
 * now or start within 48 hours, on sport channels or with an event name in the title. It removes
 * duplicates, caps the collection, then returns running programmes and upcoming ones in separate
 * sorted lists.
 */
package com.gallera.stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public abstract class SportLogic {
    /**
     * Order matters, because categoryOf returns the first match. For example, "college football"
     * matches American Football at index 0 before Fußball, whose pattern also contains "football".
     * Words are bounded by \b, so "nba" does not match inside a longer word.
     */
    public static final List<SportLogic.Cat> CATS = CollectionsKt.listOf(new SportLogic.Cat[]{new SportLogic.Cat("American Football", rx("\\b(nfl|american\\s?football|super\\s?bowl|ncaa\\s?football|college\\s?football|ncaaf)\\b")), new SportLogic.Cat("Basketball", rx("\\b(nba|wnba|basketball|euroleague|bbl|ncaa\\s?basketball|acb)\\b")), new SportLogic.Cat("Eishockey", rx("\\b(nhl|eishockey|ice\\s?hockey|khl|del2?)\\b")), new SportLogic.Cat("Fu\u00dfball", rx("\\b(fu\u00dfball|fussball|football|soccer|futbol|f\u00fatbol|calcio|fudbal|nogomet|bundesliga|champions\\s?league|europa\\s?league|conference\\s?league|premier\\s?league|la\\s?liga|laliga|serie\\s?a|ligue\\s?1|eredivisie|s[\u00fcu]per\\s?lig|dfb[-\\s]?pokal|fa\\s?cup|copa|em\\s?20\\d\\d|wm\\s?20\\d\\d|world\\s?cup|euro\\s?20\\d\\d|mls)\\b")), new SportLogic.Cat("Tennis", rx("\\b(tennis|wimbledon|roland\\s?garros|us\\s?open|australian\\s?open|atp|wta)\\b")), new SportLogic.Cat("Motorsport", rx("\\b(formel\\s?1|formula\\s?1|f1|motogp|moto2|moto3|grand\\s?prix|nascar|indycar|dtm|rallye|rally|wrc|motorsport|superbike)\\b")), new SportLogic.Cat("Kampfsport", rx("\\b(ufc|boxen|boxing|wwe|mma|wrestling|kickbox\\w*|fight\\w*|ppv)\\b")), new SportLogic.Cat("Golf", rx("\\b(golf|pga|masters)\\b")), new SportLogic.Cat("Handball & Volleyball", rx("\\b(handball|volleyball|rukomet|odbojka)\\b")), new SportLogic.Cat("Rugby & Cricket", rx("\\b(rugby|cricket)\\b")), new SportLogic.Cat("Radsport", rx("\\b(tour\\s?de\\s?france|radsport|giro|vuelta|cycling|ciclismo)\\b")), new SportLogic.Cat("Wintersport", rx("\\b(biathlon|ski\\w*|skispringen|rodeln|bob|langlauf|wintersport|snowboard)\\b")), new SportLogic.Cat("Darts & Snooker", rx("\\b(darts|snooker)\\b")), new SportLogic.Cat("Baseball", rx("\\b(mlb|baseball)\\b"))});
    public static final Regex CHANNEL;
    public static final Regex EVENT;

    static {
        RegexOption ignoreCase = RegexOption.IGNORE_CASE;
        // Matches channel names or groups. Some alternatives such as eurosport or dazn have no
        // word boundary and so also match inside longer words.
        CHANNEL = new Regex("\\b(sports?|spor|sportklub|sportdigital|deportes?|esportes?|sportivo)\\b|eurosport|dazn|espn|bein\\s?sports?|sky\\s?sports?|supersport|ziggo\\s?sport|setanta|\\btsn\\d?\\b|arena\\s?sport|nova\\s?sport|polsat\\s?sport|eleven\\s?sports?|\\bfox\\s?sports?\\b|laliga|bundesliga|premier\\s?league|champions\\s?league|\\b(nba|nfl|nhl|mlb|ufc|wwe|f1|motogp|ppv)\\b|formula\\s?1|formel\\s?1|\\b(tennis|golf|rugby|cricket|racing|fight|fu\u00dfball|fussball|football|soccer|futbol|calcio|darts|snooker)\\b", ignoreCase);
        RegexOption ignoreCase2 = RegexOption.IGNORE_CASE;
        // Matches event names in programme titles. slots uses it both to admit programmes from
        // non-sport channels and to rank running programmes.
        EVENT = new Regex("\\b(bundesliga|champions\\s?league|europa\\s?league|conference\\s?league|premier\\s?league|la\\s?liga|serie\\s?a|ligue\\s?1|dfb[-\\s]?pokal|fa\\s?cup|em\\s?20\\d\\d|wm\\s?20\\d\\d|world\\s?cup|euro\\s?20\\d\\d|olymp\\w*|formel\\s?1|formula\\s?1|grand\\s?prix|motogp|nba|nfl|nhl|mlb|ufc|wwe|boxen|boxing|tennis|wimbledon|roland\\s?garros|us\\s?open|australian\\s?open|handball|basketball|volleyball|eishockey|ice\\s?hockey|biathlon|ski\\s?alpin|skispringen|tour\\s?de\\s?france|radsport|darts|snooker|golf|rugby|cricket|sportschau|sportstudio|live:\\s|fu\u00dfball|fussball|football|soccer)\\b", ignoreCase2);
    }

    /** Index der ersten passenden Kategorie (erst im ersten, dann im zweiten Text), sonst CATS.size(). */
    public static int categoryOf(String str, String str2) {
        // Only the first text is checked for null.
        str.getClass();
        int i = 0;
        // Every category is tried on the first text before any is tried on the second. The first
        // text therefore wins even when the second would match an earlier category. For example,
        // "Tennis live" against "NBA" gives Tennis (4), not Basketball (1).
        for (Object value : CATS) {
            int i2 = i + 1;
            if (((SportLogic.Cat) value).re.containsMatchIn(str)) {
                return i;
            }
            i = i2;
        }
        int i3 = 0;
        for (Object value2 : CATS) {
            int i4 = i3 + 1;
            if (((SportLogic.Cat) value2).re.containsMatchIn(str2)) {
                return i3;
            }
            i3 = i4;
        }
        // One past the last index, here 14, means "no category".
        return CATS.size();
    }

    public static boolean isSportChannel(Item item) {
        item.getClass();
        // Only LIVE items can count as sport channels.
        if (item.getKind() != Kind.LIVE) return false;
        Regex regex = CHANNEL;
        // The group is checked first, and the title only when the group does not match.
        if (!regex.containsMatchIn(item.getGroup())) return regex.containsMatchIn(item.getTitle());
        return true;
    }

    public static Regex rx(String str) { return new Regex(str, RegexOption.IGNORE_CASE); }

    /** Laufende und kommende (48 h) Sport-Sendungen: Sport-Kanäle oder Sendungen mit Event-Namen. */
    public static Pair<List<SportLogic.Slot>, List<SportLogic.Slot>> slots(List<Item> items, Function1<Item, List<EpgEntry>> epgOf, long now) {
        ArrayList live = new ArrayList();
        ArrayList next = new ArrayList();
        HashSet seen = new HashSet();
        for (Item item : (List<Item>) items) {
            boolean sport = isSportChannel(item);
            List list = (List) epgOf.invoke(item);
            // A channel with no guide entries gives no slots.
            if (list.isEmpty()) {
                continue;
            }
            for (EpgEntry entry : (List<EpgEntry>) list) {
                // Drops programmes that have already ended and those starting more than 172800 (48
                // × 3600, so times are in seconds) after now. A programme that started earlier but
                // is still running is kept.
                if (entry.end <= now || entry.start > now + 172800) {
                    continue;
                }
                String title = entry.title;
                // On a sport channel every programme counts. Elsewhere the programme title must
                // contain an event name.
                if (!sport) {
                    title.getClass();
                    if (!EVENT.containsMatchIn(title)) {
                        continue;
                    }
                }
                String lowerCase = item.getTitle().toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                // The dedup key is the lower-cased channel title, start and programme title, e.g.
                // "das erste|3600|Tennis". The same programme listed twice on one channel yields
                // one slot.
                String key = new StringBuilder(lowerCase).append("|").append(entry.start).append("|").append(title).toString();
                if (seen.add(key)) {
                    // Started at or before now means running. Anything later is upcoming.
                    if (entry.start <= now) {
                        live.add(new SportLogic.Slot(item, entry, true));
                    } else {
                        next.add(new SportLogic.Slot(item, entry, false));
                    }
                }
            }
            // The cap is checked only after a whole channel is processed, so the total can go past
            // 1200 before the loop stops.
            if (live.size() + next.size() > 1200) {
                break;
            }
        }
        // Running slots whose programme title contains an event name come first, because false
        // sorts before true. Ties go by lower-cased channel title, and at most 600 are kept.
        List take = CollectionsKt.take(CollectionsKt.sortedWith(live, ComparisonsKt.compareBy((Function1<SportLogic.Slot, Comparable<?>>) s -> !EVENT.containsMatchIn(s.prog.title), (Function1<SportLogic.Slot, Comparable<?>>) s -> s.ch.getTitle().toLowerCase(Locale.ROOT))), 600);
        // Upcoming slots are ordered by start time, earliest first, and also capped at 600.
        List sortedWith = CollectionsKt.sortedWith(next, (a, b) -> Long.compare(((SportLogic.Slot) a).prog.start, ((SportLogic.Slot) b).prog.start));

        // The first element holds the running slots, the second the upcoming ones.
        return new Pair(take, CollectionsKt.take(sortedWith, 600));
    }

    public static final class Cat {
        public final Regex re;                                           // Schlüsselwort-Match
        public final String name;

        public Cat(String name, Regex re) {
            this.name = name;
            this.re = re;
        }
    }

    /**
     * One programme on one channel, with a flag telling whether it was running at the moment slots
     * was computed.
     */
    public static final class Slot {
        public final Item ch;
        public final EpgEntry prog;
        public final boolean live;                                            // läuft JETZT, nicht „kommend"

        public Slot(Item item, EpgEntry entry, boolean live) {
            this.ch = item;
            this.prog = entry;
            this.live = live;
        }
    }
}
