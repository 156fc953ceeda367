package com.gallera.stream

import android.content.Context

/**
 * Ce qu'on sait d'une vidéo, indexé par le hash de son URL : résolution et plages,
 * persistées dans les préférences.
 */
object VideoInfoStore {
    // hash de l'URL → "résolution|plages|2" (plages peut être vide) ; "…|2" = sondé.
    private val map = HashMap<String, String>()
    @Volatile private var inited = false

    // Plages reconnues.
    private val RANGES = setOf("", "", "", "")

    /** (réso, plages) mémorisées pour cette URL, ou null si jamais retenues. */
    fun get(url: String): Pair<String, String?>? {
        val v = synchronized(map) { map[url.hashCode().toString()] } ?: return null
        val res = v.substringBefore('|')
        val off = v.indexOf('|'); val second = if (off == -1) "" else v.substring(off + 1)
        return res to second.substringBefore('|').ifBlank { null }
    }

    /** Déjà sondé pour cette URL (valeur marquée "…|2") ? */
    fun probed(url: String): Boolean = synchronized(map) { map[url.hashCode().toString()] }?.endsWith("|2") == true

    fun init(ctx: Context) {
        if (inited) return; inited = true
        val p = ctx.applicationContext.getSharedPreferences("zapy_vinfo", Context.MODE_PRIVATE)
        for ((k, v) in p.all) if (v is String) synchronized(map) { map[k] = v }
    }

    /** Mémorise la résolution et les plages : si le titre porte des plages reconnues, elles remplacent les anciennes. */
    fun put(ctx: Context, url: String, resolution: String, ranges: String?) {
        init(ctx)
        // Mots non vides du titre.
        val fromTitle = ranges?.lowercase().orEmpty().split(*charArrayOf()).filter { it.isNotBlank() }
        val prev = get(url)
        val keep = prev?.second?.split(*charArrayOf())?.filter { it in RANGES } ?: emptyList()
        val merged = (if (fromTitle.any { it in RANGES }) fromTitle else fromTitle + keep).distinct().joinToString(" ")
        // "…|2" = sondé (la réso peut être vide).
        val value = "$resolution|$merged|2"
        val key = url.hashCode().toString()
        synchronized(map) { if (map[key] == value) return; map[key] = value }
        ctx.applicationContext.getSharedPreferences("zapy_vinfo", Context.MODE_PRIVATE)
            .edit().putString(key, value).apply()
    }
}
