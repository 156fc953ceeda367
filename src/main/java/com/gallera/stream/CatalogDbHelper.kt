package com.gallera.stream

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Base du catalogue (tiviz_catalog.db) : une ligne par playlist (clé k, génération, empreinte de
 * la copie locale, révision), les titres de chaque playlist (item), l'ordre de ses catégories
 * (grp) et l'index plein texte des titres (item_fts, contenu externe : docid = rowid de item).
 * Tout se reconstruit depuis les copies locales, donc une autre version repart de zéro.
 */
class CatalogDbHelper(ctx: Context) : SQLiteOpenHelper(ctx, "tiviz_catalog.db", null, 5) {
    override fun onConfigure(db: SQLiteDatabase) {
        db.enableWriteAheadLogging()
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE playlist (k INTEGER PRIMARY KEY, url TEXT, gen INTEGER NOT NULL DEFAULT 0, " +
            "stamp INTEGER NOT NULL DEFAULT 0, items INTEGER NOT NULL DEFAULT 0, updated INTEGER NOT NULL DEFAULT 0, " +
            "rev INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE item (pl INTEGER NOT NULL, gen INTEGER NOT NULL, sid TEXT NOT NULL, " +
            "kind INTEGER NOT NULL, pos INTEGER NOT NULL, title TEXT NOT NULL, year INTEGER, url TEXT NOT NULL, " +
            "logo TEXT, grp TEXT NOT NULL, quality TEXT, tvg TEXT, lang TEXT, tmdb INTEGER NOT NULL DEFAULT 0, " +
            "rating REAL NOT NULL DEFAULT 0, eps TEXT, h INTEGER NOT NULL DEFAULT 0, added INTEGER NOT NULL DEFAULT 0, " +
            "srv INTEGER NOT NULL DEFAULT -1)")
        db.execSQL("CREATE INDEX item_pl_sid ON item (pl, gen, sid)")
        db.execSQL("CREATE INDEX item_pl_kind ON item (pl, gen, kind, grp)")
        db.execSQL("CREATE TABLE grp (pl INTEGER NOT NULL, gen INTEGER NOT NULL, name TEXT NOT NULL, pos INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX grp_pl ON grp (pl, gen, name)")
        // Sans FTS4 sur l'appareil, la recherche passe par la mémoire (CatalogDb ignore l'échec).
        try {
            db.execSQL("CREATE VIRTUAL TABLE item_fts USING fts4(content=\"item\", title)")
        } catch (e: Exception) {
            Diag.event("CATALOGUE", "Index plein texte indisponible", e)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        for (t in listOf("item_fts", "grp", "item", "playlist")) db.execSQL("DROP TABLE IF EXISTS $t")
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onUpgrade(db, oldVersion, newVersion)
}
