package com.gallera.stream

// Zusatzergebnis eines Ladevorgangs.
internal class PlaylistStoreExtra(
    val items: List<com.gallera.stream.PlaylistItem>,
    val epg: List<String>,
    val order: Map<Int, List<String>>,
    val url: String,
    val counts: Map<String, Int>,
    val bytes: Map<String, Int>,
    val hidden: Set<String>,
    val vodFull: Boolean
)
