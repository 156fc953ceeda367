package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

// Ordre mémorisé des éléments VOD par type (films / séries), relu depuis les préférences.
object VodOrder {
    private var inited = false
    var version by mutableIntStateOf(0)
    /**
     * Volatile so other threads see the replaced map right away.
     */
    @Volatile var orders: Map<Kind, List<String>> = emptyMap()

    // Position de l'élément dans l'ordre mémorisé, null s'il n'y figure pas.
    fun index(kind: Kind, name: String): Int? {
        val list = orders[kind] ?: return null
        val i = list.indexOf(name)
        return if (i >= 0) i else null
    }

    fun init(context: Context) {
        // The flag is set before loading, so only the first call reads the preferences.
        if (inited) return
        inited = true
        orders = mapOf(
            Kind.MOVIE to load(context, "M"),
            Kind.SERIES to load(context, "S"),
        )
        // Bumping version recomposes views that read the order.
        version++
    }

    // Une entrée par ligne ; les lignes vides sont ignorées.
    fun load(context: Context, key: String): ArrayList<String> {
        val prefs = context.applicationContext.getSharedPreferences("zapy_vod_order", 0)
        // A missing key yields "", which becomes an empty list once blank lines are dropped.
        return (prefs.getString(key, "") ?: "").split('\n').filterTo(ArrayList()) { it.isNotEmpty() }
    }
}
