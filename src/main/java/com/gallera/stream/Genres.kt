/*
 * Turns a Meta's genre ids into a list of German category names for display. Id 16 is handled on
 * its own, as "Anime" or "Animation" depending on the language, and every other id is looked up in
 * NAMES.
 */
package com.gallera.stream

/** Noms des genres par identifiant. */
object Genres {
    /**
     * Several ids share one name, e.g. 28 and 10759 are both "Action", which is why categoriesOf
     * removes duplicates.
     */
    val NAMES: Map<Int, String> = mapOf(
        28 to "Action", 12 to "Abenteuer", 35 to "Komödie", 80 to "Krimi",
        99 to "Dokumentation", 18 to "Drama", 10751 to "Familie", 14 to "Fantasy",
        36 to "Historie", 27 to "Horror", 10402 to "Musik", 9648 to "Mystery",
        10749 to "Romantik", 878 to "Sci-Fi", 53 to "Thriller", 10752 to "Krieg",
        37 to "Western", 10759 to "Action", 10762 to "Kinder", 10763 to "Nachrichten",
        10764 to "Reality", 10765 to "Sci-Fi", 10766 to "Soap", 10767 to "Talk",
        10768 to "Krieg",
    )

    fun categoriesOf(meta: Meta): ArrayList<String> {
        val out = ArrayList<String>()
        val ids = meta.genreIds
        val hasAnim = ids.contains(16)
        // "Anime" is chosen only when lang is exactly "ja"; the animation entry always comes
        // first.
        if (hasAnim && meta.lang == "ja") out.add("Anime")
        else if (hasAnim) out.add("Animation")
        for (id in ids) {
            if (id == 16) continue
            // Ids absent from NAMES are skipped without a placeholder.
            val name = NAMES[id] ?: continue
            // Keeps the first position of each name, so ids [28, 10759] give just ["Action"].
            if (!out.contains(name)) out.add(name)
        }
        return out
    }
}
