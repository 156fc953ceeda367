package com.gallera.stream

import android.content.Context

/**
 * Source mémorisée pour un titre (« gallera_variants », écrite par la fiche) : les trois parties
 * « qualité|second libellé|source choisie » sous la clé du titre, une partie vide donnant null.
 * Sans entrée sous la clé complète, l'ancienne clé (id seul) est lue tant que J.legacyRead vaut.
 */
fun get(context: Context, item: Item): Triple<String?, String?, String?> {
    val prefs = context.applicationContext.getSharedPreferences("gallera_variants", 0)
    val key = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)), item.id, item.kind == Kind.LIVE)
    val raw = prefs.getString(key, null)
        ?: (if (key != item.id && J.legacyRead) prefs.getString(item.id, null) else null)
        ?: return Triple(null, null, null)
    val p = raw.split('|')
    fun part(i: Int) = p.getOrNull(i)?.takeIf { it.isNotEmpty() }
    return Triple(part(0), part(1), part(2))
}
