package com.gallera.stream

import android.content.Context

/**
 * Renomme les clés du fichier de préférences [name] d'après [m] (ancienne -> nouvelle). Une valeur
 * déjà présente sous la nouvelle clé l'emporte ; l'ancienne est retirée dans tous les cas.
 * Renvoie true si une clé a changé.
 */
fun remap(ctx: Context, name: String, m: Map<String, String>): Boolean {
    val prefs = ctx.applicationContext.getSharedPreferences(name, 0)
    val all = prefs.all
    val old = all.keys.filter { it in m }
    if (old.isEmpty()) return false
    val e = prefs.edit()
    for (k in old) {
        val neu = m[k]!!
        val v = all[k]
        e.remove(k)
        if (all.containsKey(neu)) continue
        @Suppress("UNCHECKED_CAST")
        when (v) {
            is String -> e.putString(neu, v)
            is Int -> e.putInt(neu, v)
            is Long -> e.putLong(neu, v)
            is Boolean -> e.putBoolean(neu, v)
            is Float -> e.putFloat(neu, v)
            is Set<*> -> e.putStringSet(neu, v as Set<String>)
        }
    }
    e.apply()
    return true
}
