/*
 * Keeps two string lists, favourites and a watch list, as Compose state lists and stores each one
 * as a newline-joined string in the "gallera_lib" preferences. init loads a list only while it is
 * empty, so later calls keep in-memory edits. Toggles and remapping change the lists in memory,
 * then write the whole list back with apply.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateListOf

/**
 * Favoris et liste « à regarder », persistés en prefs.
 */
object Library {
    val favs = mutableStateListOf<String>()
    val watch = mutableStateListOf<String>()

    fun init(context: Context) {
        // Blank entries are dropped, so an empty stored string gives an empty list.
        if (favs.isEmpty()) favs.addAll((prefs(context).getString("favs", "") ?: "").split("\n").filter { it.isNotBlank() })
        if (watch.isEmpty()) watch.addAll((prefs(context).getString("watch", "") ?: "").split("\n").filter { it.isNotBlank() })
    }
    fun isFav(key: String) = key in favs
    fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("gallera_lib", 0)
    /**
     * remove returns false when the key is absent, and the key is then added at the front:
     * toggling "a" on ["b"] gives ["a","b"].
     */
    fun toggleFav(context: Context, key: String) { if (!favs.remove(key)) favs.add(0, key); prefs(context).edit().putString("favs", favs.joinToString("\n")).apply() }
    /**
     * Unlike the key overload, this one calls init first.
     */
    fun toggleFav(context: Context, it: Item) { init(context); toggleItem(favs, it); prefs(context).edit().putString("favs", favs.joinToString("\n")).apply() }

    fun toggleItem(list: MutableList<String>, item: Item) {
        val key = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)), item.id, item.kind == Kind.LIVE)
        val removed = list.remove(key)
        // Retire aussi l'ancien id non qualifié tant que la lecture legacy est active.
        val removedLegacy = key != item.id && J.legacyRead && list.remove(item.id)
        // Adds the key only when neither the qualified key nor the bare id was removed, so one
        // toggle never both removes and adds.
        if (!removed && !removedLegacy) list.add(0, key)
    }

    // Migration vers l'identifiant stable.
    // Renvoie true si un changement a été appliqué.
    fun remapIds(context: Context, map: Map<String, String>): Boolean {
        init(context)
        val np = StableId.remap(favs, map)
        val nw = StableId.remap(watch, map)
        if (np == null && nw == null) return false
        if (np != null) { favs.clear(); favs.addAll(np) }
        if (nw != null) { watch.clear(); watch.addAll(nw) }
        // Both lists are rewritten even when only one of them changed.
        prefs(context).edit().putString("favs", favs.joinToString("\n")).putString("watch", watch.joinToString("\n")).apply()
        return true
    }
}
