package com.gallera.stream

/** Demande de lecture transmise au lecteur. */
data class PlayReq(
    val title: String,
    val url: String,
    val itemId: String,
    val live: Boolean,
    val startMs: Long,
    val tmdbId: Int = 0,
    val season: Int = 0,
    val episode: Int = 0,
    val alts: List<Variant> = emptyList(),
    val note: String? = null,
    val archive: ArchiveRef? = null,
    val pl: Int,
    val askAlt: Variant? = null,
    val gen: Int = 0
)
