package com.gallera.stream

// Wird beim Parsen geworfen, wenn eine Sprachauswahl angefordert wurde.
internal class PlaylistStoreAskAgain(msg: String) : RuntimeException(msg)
