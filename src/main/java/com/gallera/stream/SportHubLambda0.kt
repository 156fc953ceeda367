package com.gallera.stream

/**
 * Key, sort and text selectors used by the sport hub lists; [id] picks the selector.
 */
class SportHubLambda0(private val id: Byte) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        // Null text for ids 1 and 2 falls back to this, so those selectors never return null.
        val empty = ""
        // Several ids share one selector. Any id not listed reads a TeamFav key, so a wrong id
        // fails with a ClassCastException.
        return when (id.toInt()) {
            // Favourite games sort first
            0, 14 -> if (SportHubFavs.isFavGame(o as SportData.Game)) 0 else 1
            // Flatten tabs and line breaks into spaces
            1, 2 -> ((o as String?) ?: empty).replace("\t", " ").replace("\n", " ")
            3, 11, 15 -> popularity(o as SportData.Game)
            // Prefixes make one game key give distinct strings per selector, e.g. key 42 gives
            // g42, n42 or l42.
            4, 28 -> "g" + (o as SportData.Game).key
            5, 7, 9 -> (o as SportData.Game).key
            6 -> (o as SportData.Sport).key
            8, 22 -> (o as SportData.League).path
            10 -> o as String
            12, 16 -> (o as SportData.Game).groupName
            13, 17 -> (o as SportData.Game).start
            18, 20, 25 -> "n" + (o as SportData.Game).key
            19 -> "l" + (o as SportData.Game).key
            21, 26 -> "r" + (o as SportData.Game).key
            23 -> "on" + (o as SportData.Game).key
            24 -> "ol" + (o as SportData.Game).key
            27 -> {
                val person = o as SportTeamData.Person
                "p" + person.id + person.name
            }
            else -> (o as SportHubFavs.TeamFav).key
        }
    }
}
