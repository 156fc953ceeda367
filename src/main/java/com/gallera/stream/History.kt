package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateListOf

/**
 * "Ajoutés récemment" — clés d'items déjà regardés (films/séries/chaînes).
 * Limites séparées : 200 films/séries + 60 chaînes.
 */
object History {
    private const val KEY = "ids"
    private const val MAX_VOD = 200   // films/séries
    private const val MAX_LIVE = 60   // chaînes TV
    val ids = mutableStateListOf<String>()
    // clés correspondant à des chaînes live (limite séparée, voir MAX_LIVE)
    val live = HashSet<String>()

    fun prefs(c: Context): SharedPreferences =
        c.getSharedPreferences("gallera_hist", Context.MODE_PRIVATE)

    fun init(c: Context) {
        // Loads from storage only while the in-memory list is empty.
        if (ids.isEmpty()) {
            ids.addAll(prefs(c).getString(KEY, "").orEmpty().split("\n").filter { !it.isBlank() })
            live.addAll(prefs(c).getString("live", "").orEmpty().split("\n").filter { !it.isBlank() })
        }
    }

    fun add(c: Context, key: String, isLive: Boolean) {
        init(c)
        // Removing first keeps each key once and moves a re-watched item to the front.
        ids.remove(key); ids.add(0, key)
        if (isLive) live.add(key) else live.remove(key)
        // Cap de chaque type : on vire les plus anciens au-delà de leur limite.
        var vodCount = 0; var liveCount = 0
        // Walks newest to oldest and counts each kind separately, so only the oldest past their
        // own cap are dropped: the 61st channel goes even when there are few films.
        val toRemove = ids.filter { k ->
            if (k in live) { liveCount++; liveCount > MAX_LIVE } else { vodCount++; vodCount > MAX_VOD }
        }.toSet()
        // Dropped keys leave live too, so live stays a subset of ids.
        if (toRemove.isNotEmpty()) { ids.removeAll { it in toRemove }; live.removeAll(toRemove) }
        prefs(c).edit()
            .putString(KEY, ids.joinToString("\n"))
            .putString("live", live.joinToString("\n"))
            .apply()
        // Contenu neutre : uniquement des compteurs.
        if (!isLive) Diag.event("HISTORIQUE", "Ajouté à l'historique · ${ids.size - live.size} films / séries · ${live.size} chaînes", null)
    }

    // Re-clé l'historique vers les clés stables. Retourne false si la réécriture
    // est refusée.
    fun remapIds(c: Context, map: Map<String, String>): Boolean {
        init(c)
        // On refusal nothing is changed or saved.
        val new = StableId.remap(ids, map) ?: return false
        val newLive = live.map { map[it] ?: it }.filter { it in new }
        ids.clear(); ids.addAll(new)
        live.clear(); live.addAll(newLive)
        prefs(c).edit()
            .putString(KEY, ids.joinToString("\n"))
            .putString("live", live.joinToString("\n"))
            .apply()
        return true
    }

    fun add(c: Context, item: Item) {
        init(c)
        val uid = PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item))
        val key = ItemKeyLogic.forItem(uid, item.id, item.kind == Kind.LIVE)
        // Ancienne clé non qualifiée : on la retire avant d'ajouter la nouvelle.
        if (key != item.id && J.legacyRead) {
            if (ids.contains(item.id)) {
                ids.remove(item.id)
                live.remove(item.id)
            }
        }
        add(c, key, item.kind == Kind.LIVE)
    }
}
