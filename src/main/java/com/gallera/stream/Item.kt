/*
 * Holds one media entry's fields and derives a cached key from its kind, lowercased title and
 * year.
 */
package com.gallera.stream

import java.util.Locale

data class Item(
    val id: String,
    val kind: Kind,
    val title: String,
    val year: Int?,
    val url: String,
    val logo: String?,
    val group: String,
    val episodes: List<Episode> = emptyList(),
    val quality: String? = null,
    val tvgId: String? = null,
    val lang: String = "?",
    val tmdb: Int = 0,
    val rating: Float = 0f,
    val pl: Int = -1,
    val added: Long = 0L,
    val srv: Int = -1,
    val epsDb: Boolean = false,
    val epCount: Int = -1,
    val seasonN: Int = -1
) {
    /**
     * Because this is not a constructor property, it is excluded from equals, hashCode, toString
     * and copy, so each copy recomputes its key.
     */
    private var mkCache: String? = null
    // Schlüssel aus Typ, Titel (klein) und Jahr; beim ersten Zugriff berechnet und gecacht.
    val mk: String get() = mkCache ?: ("${kind.name}|${title.lowercase(java.util.Locale.ROOT)}|${year ?: 0}").also { mkCache = it }
}
