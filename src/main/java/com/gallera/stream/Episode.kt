package com.gallera.stream

/**
 * Eine Folge: Staffel, Nummer, Titel und Stream-URL. variants hält weitere Quellen derselben
 * Folge (nur bei mehr als einer), quality die Qualität der Haupt-URL und info die Angaben des
 * Anbieters oder von TMDB.
 */
data class Episode(
    val season: Int,
    val num: Int,
    val title: String,
    val url: String,
    val variants: List<Variant> = emptyList(),
    val quality: String? = null,
    val info: EpMeta? = null
)
