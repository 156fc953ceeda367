/*
 * Holds metadata for one title and derives a single badge score from it. score() tries the IMDb
 * rating first, then the Rotten Tomatoes percentage scaled to ten points, then the plain rating.
 */
package com.gallera.stream

/**
 * Titel-Metadaten. Ein Titel wird über tmdbId+isTv identifiziert.
 */
data class Meta(
    val tmdbId: Int,
    val isTv: Boolean,
    val poster: String?,
    val backdrop: String?,
    val overview: String?,
    val rating: Double?,
    val year: String?,
    val genres: List<String> = emptyList(),
    val runtime: Int? = null,
    val trailerKey: String? = null,
    val imdbId: String? = null,
    val imdbRating: String? = null,
    val rtRating: String? = null,
    val extended: Boolean = false,
    val genreIds: List<Int> = emptyList(),
    val lang: String? = null,
    val votes: Int = 0,
    val countries: List<String> = emptyList(),
    /** UI-Sprache der Metadaten. */
    val uiLang: String = "de",
    val checked: Boolean = false,
    val cast: String? = null,
    val director: String? = null,
    val provV: Int = 0,
) {
    /** Bewertung für die Badges: IMDb bevorzugt, sonst Rotten-Tomatoes (Prozent / 10),
     *  sonst [rating]. */
    fun score(): Double? {
        // IMDb text such as "7,8" becomes 7.8; a zero or unparseable value falls through to the
        // next source.
        imdbRating?.replace(',', '.')?.toDoubleOrNull()?.takeIf { it > 0 }?.let { return it }
        // "85%" parses to 85.0 and is returned as 8.5.
        rtRating?.trim()?.removeSuffix("%")?.toDoubleOrNull()?.takeIf { it > 0 }
            ?.let { return it / 10.0 }
        // Unlike the other sources, this is returned unchecked, even when zero or null.
        return rating
    }
}
