/*
 * Keeps the favourite team names in a SnapshotStateList so that Compose readers recompose when it
 * changes, and stores them in private SharedPreferences as one "|"-joined string. init loads the
 * list once per process. toggle flips one team and then rewrites the whole stored string.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList

object SportFavs {
    // Normalised team names, stored joined by "|"
    val keys = SnapshotStateList<String>()
    /**
     * Guards init so the list is loaded only once. has does not call init, so until init runs
     * every team reads as not a favourite.
     */
    var inited = false

    fun init(context: Context) {
        if (inited) return
        inited = true
        val p = context.applicationContext
            .getSharedPreferences("gallera_sportfavs", Context.MODE_PRIVATE)
        val raw = p.getString("k", "") ?: ""
        // An empty stored value splits into one blank entry, which the filter drops, so the list
        // stays empty.
        keys.addAll(raw.split("|").filter { it.isNotBlank() })
    }

    fun has(team: SportData.Team): Boolean {
        val n = team.name
        if (n.isBlank()) return false
        return SportData.norm(n) in keys
    }

    /** Un match est "favorisé" si l'une des deux équipes est un favori. */
    fun isFavGame(g: SportData.Game): Boolean =
        if (g.solo) false else (has(g.home) || has(g.away))

    fun toggle(context: Context, team: SportData.Team) {
        init(context)
        val k = SportData.norm(team.name)
        // remove returns false when the name was absent, so this one step either removes or adds.
        // Toggling a team twice leaves the list as it was.
        if (!keys.remove(k)) keys.add(k)
        // apply writes to disk asynchronously; the in-memory list already holds the new state
        // before the write finishes.
        context.applicationContext
            .getSharedPreferences("gallera_sportfavs", Context.MODE_PRIVATE)
            .edit().putString("k", keys.joinToString("|")).apply()
    }
}
