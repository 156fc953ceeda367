package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object Config {
    var inited = false
    /**
     * Trims, then keeps only letters and digits, capped at 64 characters; e.g. " ab-12 " becomes
     * "ab12".
     */
    fun clean(s: String): String =
        s.trim().filter { it.isLetterOrDigit() }.take(64)

    @Volatile var TMDB_KEY: String = clean("")
    @Volatile var OMDB_KEY: String = clean("")

    /** Observables pour l'UI (état « clé personnelle » = état réellement actif). */
    var tmdbOwn by mutableStateOf(false)
    var omdbOwn by mutableStateOf(false)

    /**
     * Applique les clés saisies par l'utilisateur.
     * Un champ vide rétablit la clé par défaut.
     * Effet immédiat (observables), persisté en SharedPreferences.
     */
    fun save(context: Context, tmdb: String, omdb: String) {
        val t = clean(tmdb); val o = clean(omdb)
        context.applicationContext.getSharedPreferences("gallera_keys", Context.MODE_PRIVATE)
            .edit().putString("tmdb", t).putString("omdb", o).apply()
        // The "own" flag follows the cleaned input, so input made only of symbols counts as no
        // personal key.
        TMDB_KEY = t.ifEmpty { clean("") }; tmdbOwn = t.isNotEmpty()
        OMDB_KEY = o.ifEmpty { clean("") }; omdbOwn = o.isNotEmpty()
        // Set only after both keys and both flags are updated.
        inited = true
    }
}
