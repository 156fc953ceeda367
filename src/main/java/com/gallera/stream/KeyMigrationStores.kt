package com.gallera.stream

import android.content.Context

// Les listes qui gardent des clés d'éléments qualifiées par playlist (uid@id) : favoris, liste
// « à regarder », historique, reprises ; plus les préférences des épisodes vus et des versions,
// que runKeyMigration lit elle-même. Appelées sur le fil principal.

/** Clés mémorisées dans les listes en mémoire (chargées au besoin). */
fun collectStoredKeys(context: Context): MutableSet<String> {
    Library.init(context)
    History.init(context)
    WatchStore.init(context)
    val keys = HashSet<String>()
    keys.addAll(Library.favs)
    keys.addAll(Library.watch)
    keys.addAll(History.ids)
    WatchStore.entries.mapTo(keys) { it.itemId }
    return keys
}

/** Réécrit les clés (ancienne -> nouvelle) partout où collectStoredKeys et runKeyMigration les ont lues. */
fun renameKeys(context: Context, rename: Map<String, String>) {
    Library.remapIds(context, rename)
    History.remapIds(context, rename)
    WatchStore.remapIds(context, rename)
    remap(context, "gallera_eprog", rename)
    remap(context, "gallera_variants", rename)
}
