package com.gallera.stream

import java.text.Normalizer

/**
 * Title matching. Picks the catalog entry whose name matches the requested
 * title, ignoring a leading language tag such as `KOR - ` / `ENG | `.
 */
object MatchLogic {
    /**
     * Leading `XXX -` / `[XXX]` / `XXX:` / `XXX |` prefix — any 2-4 letter tag.
     * Whether the tag is a language is decided in [searchTitle].
     */
    val LEAD = Regex("""^\s*[\[(|]?\s*([A-Za-z]{2,4})\s*(?:[\])|]\s*[-–|:]?|\s*[-–|:])\s*""")

    /**
     * After NFD, accents are separate combining marks, so removing them turns "é" into "e".
     */
    val MARKS = Regex("\\p{Mn}+")

    /**
     * Any run of punctuation or spaces becomes one space, so "Spider-Man" equals "Spider Man" and
     * "Tom & Jerry" becomes "tom and jerry".
     */
    val NON_ALNUM = Regex("[^\\p{L}\\p{N}]+")

    /** The title to use as a *search key*, with a leading language code removed
     *  (e.g. "JPN - Dragon ball"). Up to two stacked tags are peeled
     *  ("EN - FR: …" → title). The strip only fires when the token is a known
     *  language code, so an ordinary word before a dash is left alone, and
     *  never when nothing would remain. */
    fun searchTitle(s: String): String {
        var t = s.trim()
        repeat(2) {
            // No prefix at all returns the trimmed title unchanged.
            val m = LEAD.find(t) ?: return t
            // Language codes known to LangTagLogic.
            val tag = m.groupValues[1]
            val isLang = LangTagLogic.detect(tag) != null
            if (isLang) {
                // The match ends after the separator and its trailing spaces, so the rest starts
                // at the title itself.
                val rest = t.substring(m.range.last + 1).trim()
                if (rest.isEmpty()) return t
                t = rest
            } else return t
        }
        return t
    }

    /**
     * Choose the catalog entry that matches [title]. Accept only entries whose
     * name/original name is the same title, then prefer the year, then the
     * most popular remaining one. Falls back to the first entry when none
     * matches.
     */
    fun pick(title: String, year: Int?, cands: ArrayList<Candidate>): Candidate? {
        if (cands.isEmpty()) return null
        val pool = cands.filter { sameTitle(title, it.name, it.original) }
        // When no name matches, the first candidate is returned, not null.
        if (pool.isEmpty()) return cands.first()
        val ys = year?.toString()
        // The year is compared as text, e.g. 2004 against "2004".
        val byYear = if (ys != null) pool.filter { it.year == ys } else emptyList()
        // On equal votes, maxByOrNull keeps the earliest candidate.
        return (byYear.ifEmpty { pool }).maxByOrNull { it.votes }
    }

    /** True when [title] = [name]/[orig] (after normalising case/accents/`&` … `and`). */
    fun sameTitle(title: String, name: String?, orig: String?): Boolean {
        val t = norm(searchTitle(title))
        // A blank key never matches, even against a null or blank name, which also normalises to
        // "".
        if (t.isEmpty()) return false
        return t == norm(name) || t == norm(orig)
    }

    fun norm(s: String?): String {
        if (s.isNullOrBlank()) return ""
        return Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD)
            .replace(MARKS, "")
            .replace("&", " and ")
            .replace("ß", "ss")
            .replace(NON_ALNUM, " ")
            .trim()
    }

    data class Candidate(val id: Int, val name: String?, val original: String?, val year: String?, val votes: Int)
}
