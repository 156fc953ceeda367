package com.gallera.stream

import java.text.Normalizer
import java.util.regex.Pattern

object MovieMatch {
    val MARKS = Regex("\\p{M}+")
    val NON_ALNUM = Regex("[^a-z0-9]+")
    // recurring release-tag vocabulary
    val QTAG = Regex("(?i)(^|[^a-z0-9])(ultra ?hd|4k|uhd|2160p?|fhd|1080p?|hd|720p?|sd|hevc|h\\.?265|x265|hdr10\\+?|hdr|dv|dovi|dolby ?vision|multi|vostfr|vff|vfq|vf|truefrench|remux|bluray|web-?dl)(?=[^a-z0-9]|\$)")
    val YEAR = Regex("[(\\[]\\s*(19|20)\\d{2}\\s*[)\\]]")
    val TRAIL_YEAR = Regex("(?:\\s*[|\\-–:]\\s*|\\s+)(19|20)\\d{2}\\s*\$")
    // any year group, incl. unbracketed: "4K (2024)", "4K 2024"
    val ANY_YEAR = Regex("(?:[(\\[|\\-–:]\\s*|\\s)((?:19|20)\\d{2})(?:\\s*[)\\]])?\\s*\$")
    val DV = Regex("\\b(DV|DOVI|DOLBY\\s*VISION)\\b", RegexOption.IGNORE_CASE)
    val HDR10P = Regex("\\bHDR10\\s*\\+|\\bHDR10PLUS\\b", RegexOption.IGNORE_CASE)
    val HDR = Regex("\\bHDR(10)?\\b", RegexOption.IGNORE_CASE)
    val HEVC = Regex("\\b(HEVC|H\\.?265|X265)\\b", RegexOption.IGNORE_CASE)

    /** Strip quality tags, collapse whitespace and trim separators; falls back to the raw title when nothing remains. */
    fun cleanTitle(raw: String): String {
        var c = MatchLogic.searchTitle(raw)
        c = c.replace(QTAG, " ")
        c = Pattern.compile("\\s+").matcher(c).replaceAll(" ").trim()
        // Removing tags can leave separators behind, e.g. "Titanic | HD" becomes "Titanic |" and
        // then "Titanic".
        c = c.trim('|','-','–',':','•',' ')
        // A title made only of tags falls back to the raw string.
        return c.ifEmpty { raw }
    }

    /** Match key: fold case+accents, strip quality tags + a trailing year → "titanic (2024) | HD" == "titanic". */
    fun key(raw: String): String {
        var s = MatchLogic.searchTitle(raw)
        s = YEAR.replace(s, " ")      // drop "(2024)"/"[2024]" anywhere
        s = QTAG.replace(s, " ").trim()
        // Runs after tag removal so "Titanic 2024 HD" exposes its trailing year.
        s = TRAIL_YEAR.replace(s, " ")
        return norm(s).ifEmpty{ norm(raw) }
    }

    /**
     * "?" marks an unknown language and matches any other.
     */
    fun langOk(a: String, b: String) = a == b || a == "?" || b == "?"

    fun norm(s: String): String {
        val l = s.lowercase()
        val d = Normalizer.normalize(l, Normalizer.Form.NFD)
        // NFD splits accents into marks that are then dropped, e.g. "Amélie & Co" gives
        // "amelieandco".
        return MARKS.replace(d, "").replace("&", "and").replace(NON_ALNUM, "")
    }

    /** Display label for a quality bucket. */
    fun qualityName(q: String?): String = when (q) {
        "4K" -> "4K"
        "FHD", "2K" -> "Full HD"
        "HD" -> "HD"
        null -> "autre version"
        else -> q
    }

    /** Resolution bucket (or null if unknown). */
    fun qualityOf(w: Int, h: Int): String? {
        if (w <= 0 && h <= 0) return null
        // Either dimension alone sets the bucket, e.g. 1920x800 is FHD and 1280x536 is HD.
        return when { w >= 3800 || h >= 2000 -> "4K"; w >= 1900 || h >= 1000 -> "FHD"; w >= 1200 || h >= 700 -> "HD"; else -> "SD" }
    }

    /** A and B are the SAME movie: same TMDB id, or same normalized key with a year tie-break
     *  (both years required when both sides carry differing TMDB ids). */
    fun sameMovie(a: Item, b: Item, apool: List<Item>): Boolean {
        val ka=MovieMatch.key(a.title); val kb=MovieMatch.key(b.title)
        return if(a.tmdb>0 && b.tmdb>0 && a.tmdb==b.tmdb) true
               else {
                   if(ka!=kb) false else {
                       val ya=a.year ?: yearIn(a.title); val yb=b.year ?: yearIn(b.title)
                       // Differing TMDB ids need both years present and equal.
                       if(a.tmdb>0 && b.tmdb>0) (ya!=null && yb!=null && ya==yb)
                       else if(ya!=null && yb!=null) ya==yb else apool.mapNotNull{ it.year ?: yearIn(it.title) }.distinct().size<=1
                   }
               }
    }

    /** Year from title: "4K (2024)", "FHD - 2024", "HD 2024", "(2024)", "Titanic (2024) | HD". */
    fun yearIn(title: String): Int? {
        val c = QTAG.replace(title, " ").trim().trimEnd('|','-','–',':','•',' ')   // strip quality tokens so a trailing "| HD" doesn't hide the year
        return ANY_YEAR.find(c)?.groupValues?.get(1)?.toIntOrNull()
    }
}
