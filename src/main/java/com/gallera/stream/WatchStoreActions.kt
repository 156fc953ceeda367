package com.gallera.stream

import android.content.Context

/**
 * Gewählte Quelle eines Titels (Detailseite, „gallera_variants“): Qualität, Sprache und
 * Bezeichnung der Variante, je null wenn nicht gewählt. Gespeichert als „a|b|Auswahl“ unter dem
 * Titelschlüssel, früher unter der bloßen Kennung.
 */
fun WatchStore.get(context: Context, item: Item): Triple<String?, String?, String?> {
    val prefs = context.applicationContext.getSharedPreferences("gallera_variants", 0)
    val key = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)), item.id, item.kind == Kind.LIVE)
    val raw = prefs.getString(key, null)
        ?: (if (J.legacyRead && key != item.id) prefs.getString(item.id, null) else null)
        ?: return Triple(null, null, null)
    val p = raw.split('|')
    return Triple(p.getOrNull(0)?.ifEmpty { null }, p.getOrNull(1)?.ifEmpty { null }, p.getOrNull(2)?.ifEmpty { null })
}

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
