/*
 * Moves a catalogue from key oldK to key k. One transaction deletes any playlist row already at k,
 * renames the oldK row to k with the new URL, and moves its item and group rows. It then carries
 * the cached revision over, deletes oldK's ordering files and precomputes orderings for k.
 * Failures are logged, and Unit is returned either way.
 */
package com.gallera.stream

import android.content.Context

class ChangeKeyTask(
    private val ctx: Context,
    private val k: Int,
    private val listUrl: String,
    private val oldK: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        runCatching {
            val real = CatalogDb.db(ctx)
            real.beginTransaction()
            try {
                real.delete("playlist", "k=?", arrayOf(k.toString()))
                real.execSQL(
                    "UPDATE playlist SET k=?, url=? WHERE k=?",
                    arrayOf(k, listUrl, oldK),
                )
                real.execSQL("UPDATE item SET pl=? WHERE pl=?", arrayOf(k, oldK))
                real.execSQL("UPDATE grp SET pl=? WHERE pl=?", arrayOf(k, oldK))
                real.setTransactionSuccessful()
            } finally {
                real.endTransaction()
            }
            CatalogDb.revs.remove(oldK)?.let { CatalogDb.revs[k] = it }
            CatalogDb.dropOrd(-1L, oldK)
            CatalogDb.warm(ctx, k)
        }.onFailure { Diag.event("CATALOGUE", "Changement de clé impossible", it) }
        return Unit
    }
}
