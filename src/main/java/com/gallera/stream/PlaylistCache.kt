package com.gallera.stream

/**
 * Inhalt des Playlist-Zwischenspeichers, wie [PlaylistCacheIO.read] und [PlaylistCacheIO.readEach]
 * ihn liefern: Titel (bei readEach leer), EPG-Quellen, Kategorienordnung, Titel und Bytes je
 * Sprache und die Sprachen, die beim Schreiben ausgeblendet waren (null bei alten Versionen).
 */
class PlaylistCache(
    val items: List<Item>,
    val epgUrls: List<String>,
    val order: Map<String, Int>,
    val counts: Map<String, Int>,
    val bytes: Map<String, Long>,
    val hidden: Set<String>?
)
