package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf

/**
 * Ordre des boutons de la barre LIVE, persisté.
 */
object LiveBarOrder {
    // Étiquettes stables (indépendantes de la langue, stockées en prefs).
    val DEFAULT = listOf("channels","guide","pause","live","start","archive","fav","tracks","stats","sources")
    val versionDelegate = mutableIntStateOf(0)
    var version: Int get() = versionDelegate.intValue; set(v) { versionDelegate.intValue = v }
    var saved = ArrayList(DEFAULT)
    var inited = false

    /** Trie `keys` selon l'ordre utilisateur (réactif). */
    fun arrange(keys: List<String>): List<String> { versionDelegate.intValue; return (saved.filter { it in keys }) + keys.filterNot { it in saved } }

    fun init(ctx: Context) {
        // The flag is set before reading, so a missing pref keeps DEFAULT and is never retried.
        if (inited) return; inited = true
        val s = ctx.applicationContext.getSharedPreferences("zapy_livebar", 0).getString("order", null) ?: return
        val list = s.split(',').filter { it.isNotBlank() }.filter { it in DEFAULT }.distinct().toMutableList()
        // Boutons absents de l'ordre enregistré : insérés après leur prédécesseur par défaut présent, sinon en tête.
        DEFAULT.forEachIndexed { i, k -> if (k !in list) { val ref = DEFAULT.subList(0, i).lastOrNull { it in list }; list.add(if (ref == null) 0 else list.indexOf(ref) + 1, k) } }
        saved = ArrayList(list)
    }

    fun save(ctx: Context) {
        ctx.applicationContext.getSharedPreferences("zapy_livebar", 0).edit().putString("order", saved.joinToString(",")).apply()
    }
}
