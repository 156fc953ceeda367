package com.gallera.stream

import android.database.sqlite.SQLiteDatabase

// Schéma de la base du catalogue (tiviz_catalog.db, CatalogDb), ouverte par EpgDb.Helper (kind 1).

/** Tables du catalogue : playlists, éléments (avec index plein texte des titres) et groupes. */
internal fun catalogCreate(db: SQLiteDatabase) {
    db.execSQL("CREATE TABLE playlist (k INTEGER PRIMARY KEY, url TEXT, gen INTEGER NOT NULL DEFAULT 0, "
        + "stamp INTEGER, items INTEGER, updated INTEGER, rev INTEGER NOT NULL DEFAULT 0)")
    db.execSQL("CREATE TABLE item (pl INTEGER NOT NULL, gen INTEGER NOT NULL, sid TEXT NOT NULL, kind INTEGER, "
        + "pos INTEGER, title TEXT, year INTEGER, url TEXT, logo TEXT, grp TEXT, quality TEXT, tvg TEXT, lang TEXT, "
        + "tmdb INTEGER, rating REAL, eps TEXT, h INTEGER, added INTEGER, srv INTEGER)")
    db.execSQL("CREATE INDEX item_pl ON item (pl, gen, kind)")
    db.execSQL("CREATE TABLE grp (pl INTEGER NOT NULL, gen INTEGER, name TEXT, pos INTEGER)")
    db.execSQL("CREATE INDEX grp_pl ON grp (pl, gen, name)")
    // Sans FTS4 dans le SQLite de l'appareil, la recherche plein texte est simplement absente.
    runCatching { db.execSQL("CREATE VIRTUAL TABLE item_fts USING fts4(content=\"item\", title)") }
}

/** Le catalogue se reconstruit depuis les playlists : une autre version repart d'une base vide. */
internal fun catalogUpgrade(db: SQLiteDatabase) {
    for (t in listOf("item_fts", "item", "grp", "playlist")) db.execSQL("DROP TABLE IF EXISTS $t")
    catalogCreate(db)
}
