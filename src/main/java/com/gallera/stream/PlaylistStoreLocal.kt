package com.gallera.stream

// Ergebnis beim Laden der lokalen Playlist.
enum class PlaylistStoreLocal { OK, NONE, FAILED }
