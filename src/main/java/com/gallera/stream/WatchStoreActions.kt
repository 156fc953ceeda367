package com.gallera.stream

import android.content.Context

/**
 * Vergisst gemerkte Positionen: [key] ist die Adresse eines Eintrags oder „vod:<Kennung>“ für
 * alle Einträge eines Titels.
 */
fun WatchStore.forget(context: Context, key: String) {
    init(context)
    val id = key.removePrefix("vod:")
    val byItem = key.startsWith("vod:")
    if (entries.removeAll { it.url == key || (byItem && (it.itemId == id || ItemKeyLogic.rawId(it.itemId) == id)) }) persist(context)
}

/** Löscht alle gemerkten Positionen. */
fun WatchStore.clearAll(context: Context) {
    entries.clear()
    persist(context)
}
