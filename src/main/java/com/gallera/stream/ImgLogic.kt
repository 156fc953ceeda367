/*
 * Raises the width segment of a TMDB image URL to a requested wider w-size and never shrinks it.
 */
package com.gallera.stream

object ImgLogic {
    val TMDB = Regex("(image\\.tmdb\\.org/t/p/)(w\\d+|original|w\\d+_and_h\\d+_[a-z0-9_]+)/")
    fun tmdbSize(url: String, size: String): String {
        val m = TMDB.find(url) ?: return url
        val want = size.removePrefix("w").toIntOrNull() ?: return url
        val cur = Regex("^w(\\d+)").find(m.groupValues[2])?.groupValues?.get(1)?.toIntOrNull()
        // For example, w185 with size w500 becomes w500, while original or a wider current size
        // stays unchanged.
        return if (cur != null && cur < want) url.replaceRange(m.range, m.groupValues[1] + size + "/") else url
    }
}
