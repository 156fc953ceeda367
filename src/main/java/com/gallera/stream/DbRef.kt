package com.gallera.stream

/** Kategorie aus der Katalog-Datenbank: Playlist-Index, Katalogschlüssel, Art und Gruppe (null = alle). */
data class DbRef(val pl: Int, val dbKey: Int, val kind: Kind, val group: String?)
