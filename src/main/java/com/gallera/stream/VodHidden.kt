package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/** Catégories VOD/séries que l'utilisateur a MASQUÉES, par clé (genre + id).
 *  Stockage : préférences + version observable pour recomposer. */
object VodHidden {
    /** Version observable, incrémentée à chaque changement : la lire dans un bloc mémorisé
     *  le fait recalculer à chaque bascule. */
    var version by androidx.compose.runtime.mutableIntStateOf(0)
    private const val PREF = "zapy_vod_hidden"
    private const val K_VERS = "hidden"
    private var inited = false
    @Volatile private var hidden: Set<String> = emptySet()

    fun key(kind: Kind, id: String) = (if (kind == Kind.SERIES) "S" else "M") + "|" + id

    fun init(ctx: Context) {
        if (inited) return; inited = true
        val p = ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        hidden = (p.getString(K_VERS, "") ?: "").split('\n').filter { it.isNotEmpty() }.toSet()
        version++
    }
    fun isHidden(kind: Kind, id: String): Boolean = hidden.contains(key(kind, id))
    /** Ids masqués d'un genre. */
    fun hiddenGroups(kind: Kind): List<String> {
        val pref = (if (kind == Kind.SERIES) "S" else "M") + "|"
        return hidden.filter { it.startsWith(pref) }.map { it.substring(pref.length) }
    }
    fun setAll(ctx: Context, all: Set<String>) {
        init(ctx); hidden = all
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString(K_VERS, all.joinToString("\n")).apply()
        version++
    }

    /** (Dé)masque un lot d'ids d'un genre. */
    fun setHidden(ctx: Context, kind: Kind, ids: List<String>, hide: Boolean) {
        init(ctx)
        val keys = ids.map { key(kind, it) }.toSet()
        val next = if (hide) hidden + keys else hidden - keys
        setAll(ctx, next)
    }
}
