/*
 * A single Comparator whose ordering rule is picked by the classId byte at construction. Each
 * branch casts both arguments to its own element type, so passing elements of another type throws
 * ClassCastException. The branches order map entries, variant or quality pairs, JSON objects,
 * games, teams, slots, head-to-head records and table rows. Ids that match no branch fall back to
 * ordering pairs by their quality string through XtreamApiLogic.QRANK, best first. That string is
 * uppercased first, and a null or unknown string ranks 0 and goes last.
 */
package com.gallera.stream

import kotlin.comparisons.compareValues
import org.json.JSONObject

// Several merged comparators; classId selects which one is used.
class TrackMemorySetComparator(private val classId: Byte) : Comparator<Any?> {
    /**
     * The byte is read as an Int, so every value without its own branch, including negatives and
     * 27 and up, uses the quality-string fallback.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (classId.toInt()) {
            // A value like "1700000000#x" compares as 1700000000. Non-string values, or text
            // before '#' that is not a number, count as 0.
            0 -> compareValues(
                ((o1 as Map.Entry<*, *>).value as? String)
                    ?.substringBefore('#')?.toLongOrNull() ?: 0L,
                ((o2 as Map.Entry<*, *>).value as? String)
                    ?.substringBefore('#')?.toLongOrNull() ?: 0L,
            )

            // o2 is ranked before o1, so the higher quality rank sorts first.
            1 -> compareValues(
                M3uParser.rank(((o2 as Pair<*, *>).second as Variant).quality),
                M3uParser.rank(((o1 as Pair<*, *>).second as Variant).quality),
            )

            // A missing "order" counts as 9 here and in branch 5. It then ties with an explicit 9
            // and comes before 10 and up. Branches 3 and 4 use 999 instead.
            2 -> (o1 as JSONObject).optInt("order", 9) compareTo
                (o2 as JSONObject).optInt("order", 9)

            3 -> (o1 as JSONObject).optInt("order", 999) compareTo
                (o2 as JSONObject).optInt("order", 999)

            4 -> (o1 as JSONObject).optInt("order", 999) compareTo
                (o2 as JSONObject).optInt("order", 999)

            5 -> (o1 as JSONObject).optInt("order", 9) compareTo
                (o2 as JSONObject).optInt("order", 9)

            // Earliest start first. Branches 7, 9–11, 14, 15, 22, 23 and 25 do the same.
            6 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            7 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            // o2 comes first, so the latest start sorts first. Branches 12, 16, 20 and 26 do the
            // same.
            8 -> (o2 as SportData.Game).start compareTo
                (o1 as SportData.Game).start

            9 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            10 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            11 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            12 -> (o2 as SportData.Game).start compareTo
                (o1 as SportData.Game).start

            // Uses String.compareTo, which compares char codes, so "Zeta" sorts before "alpha".
            13 -> (o1 as SportData.Team).name compareTo
                (o2 as SportData.Team).name

            14 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            15 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            16 -> (o2 as SportData.Game).start compareTo
                (o1 as SportData.Game).start

            // Compares the start of each slot's prog.
            17 -> (o1 as SportLogic.Slot).prog.start compareTo
                (o2 as SportLogic.Slot).prog.start

            // A null second value counts as 99, after any rank below 99.
            18 -> ((o1 as Pair<*, *>).second as Int?
                ?: 99) compareTo ((o2 as Pair<*, *>).second
                as Int? ?: 99)

            // Reversed operands put the later date first.
            19 -> (o2 as SportMatch.H2H).date compareTo
                (o1 as SportMatch.H2H).date

            20 -> (o2 as SportData.Game).start compareTo
                (o1 as SportData.Game).start

            // The rank is converted to Int before comparing, whereas branch 24 compares its rank
            // directly.
            21 -> (o1 as SportStandings.Row).rank.toInt() compareTo
                (o2 as SportStandings.Row).rank.toInt()

            22 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            23 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            24 -> (o1 as SportTable.Row).rank compareTo
                (o2 as SportTable.Row).rank

            25 -> (o1 as SportData.Game).start compareTo
                (o2 as SportData.Game).start

            26 -> (o2 as SportData.Game).start compareTo
                (o1 as SportData.Game).start

            else -> compareValues(
                XtreamApiLogic.QRANK[((o2 as Pair<*, *>).second as String?)?.uppercase()] ?: 0,
                XtreamApiLogic.QRANK[((o1 as Pair<*, *>).second as String?)?.uppercase()] ?: 0,
            )
        }
    }
}
