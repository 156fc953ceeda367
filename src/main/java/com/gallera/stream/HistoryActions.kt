package com.gallera.stream

import android.content.Context

/** Retire un élément de l'historique (sa clé de playlist et l'ancienne clé non qualifiée). */
fun History.remove(c: Context, item: Item) {
    init(c)
    val key = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)), item.id, item.kind == Kind.LIVE)
    val gone = setOf(key, item.id)
    if (!ids.removeAll { it in gone }) return
    live.removeAll(gone)
    prefs(c).edit().putString("ids", ids.joinToString("\n")).putString("live", live.joinToString("\n")).apply()
}

/** Vide tout l'historique. */
fun History.clear(c: Context) {
    ids.clear()
    live.clear()
    prefs(c).edit().putString("ids", "").putString("live", "").apply()
}

/** Retire une chaîne des chaînes récemment regardées. */
fun ChannelHistory.remove(c: Context, item: Item) = remove(c, item.id)
