package com.gallera.stream

/**
 * Lädt die Titel der Kategorie [cat] aus dem VOD-Index [index] (auf dem aufrufenden Thread) und
 * veröffentlicht sie unter [key] für die Playlist [plIdx].
 */
fun VodIndex.build(cat: VodCat, index: VodIndexFile, key: String, plIdx: Int) =
    VodIndexLoadTask(cat, index, key, plIdx).run()
