/*
 * Keeps category favourites in an observable list, loaded once from private preferences.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList

// Lokal gespeicherte Kategorie-Favoriten dieses Geräts
object CatFavs {
    val list = SnapshotStateList<String>()
    private var inited = false
    fun init(c: Context) {
        if (inited) return; inited = true
        val p = c.applicationContext.getSharedPreferences("gallera_catfavs", Context.MODE_PRIVATE)
        // A missing key yields an empty string; blank lines are dropped, so "a\n\nb" gives [a, b].
        list.addAll(p.getString("c", "").orEmpty().split("\n").filter { it.isNotBlank() })
    }
}
