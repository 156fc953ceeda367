/*
 * Holds tmdbId, isTv and four display strings, and toString joins them by hand-written
 * concatenation.
 */
package com.gallera.stream

data class Ref(
    val tmdbId: Int,
    val isTv: Boolean,
    val title: String,
    val alt: String?,
    val year: String?,
    val poster: String?
) {
    override fun toString(): String =
        "" + tmdbId + "" + isTv + ", title=" + title + "" + alt + ", year=" + year + ", poster=" + poster + ")"
}
