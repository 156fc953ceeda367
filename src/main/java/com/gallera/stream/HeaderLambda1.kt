package com.gallera.stream

import android.content.Context
import android.database.sqlite.SQLiteDatabase

// Click action for the settings chips; classId picks the setting that gets index.
class HeaderLambda1(val classId: Byte, val context: Context, val index: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0.toByte() -> {
                // Card size chip: index becomes the size while the current art choice is kept.
                General.setCardView(context, index, General.cardArt)
            }

            1.toByte() -> {
                val db = CatalogDb
                // A failure rolls the deletes back together, is reported to Diag, and the steps after it do not run.
                try {
                    val database: SQLiteDatabase = db.db(context)
                    database.beginTransaction()
                    try {
                        CatalogDb.deleteRows(database, "pl=?", arrayOf(index.toString()))
                        database.delete("grp", "pl=?", arrayOf(index.toString()))
                        database.delete("playlist", "k=?", arrayOf(index.toString()))
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                    // Runs after all three deletes.
                    CatalogDb.rebuildFts(database)
                    CatalogDb.revs.remove(index)
                    CatalogDb.dropOrd(-1L, index)
                    Diag.event("CATALOGUE", "Playlist retirée de la base", null)
                } catch (e: Throwable) {
                    Diag.event("CATALOGUE", "Échec de la suppression de la playlist", null)
                }
            }

            2.toByte() -> {
                // Art chip: the current size is kept and index becomes the art choice.
                General.setCardView(context, General.cardSize, index)
            }

            3.toByte() -> {
                // Only two preview styles exist, so 5 stores 1 and -1 stores 0.
                val coerced = index.coerceIn(0, 1)
                General.previewStyle = coerced
                context.getSharedPreferences("gallera_general", 0).edit()
                    .putInt("preview_style", General.previewStyle).apply()
            }

            4.toByte() -> {
                General.setTextScale(context, index)
            }

            5.toByte() -> {
                SportAlerts.setMini(context, size = index)
            }

            else -> {
                // Every classId other than 0 to 5 lands here and sets the corner (the overlay position).
                SportAlerts.setMini(context, pos = index)
            }
        }
    }
}
