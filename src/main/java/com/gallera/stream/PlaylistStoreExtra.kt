package com.gallera.stream

// Zusatzergebnis eines Ladevorgangs.
class PlaylistStoreExtra(
    val items: List<Item>,
    val epg: List<String>,
    val order: Map<String, Int>,
    val url: String,
    val counts: Map<String, Int>,
    val bytes: Map<String, Long>,
    val hidden: Set<String>,
    val vodFull: Boolean
)
