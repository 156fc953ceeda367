package com.gallera.stream

// Geparste Liste samt Menge der ausgeblendeten Einträge.
internal class PlaylistStoreBuilt(
    val parsed: com.gallera.stream.ParsedPlaylist,
    val hidden: Set<String>
)
