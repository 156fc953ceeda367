package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.ConcurrentHashMap

// Décalage EPG par source (en minutes), ajouté aux horaires du guide au moment où il est consommé.
// Valeur par playlist si réglée, sinon le défaut général de General.
object EpgShift {
    // plUrl → minutes.
    val perList = ConcurrentHashMap<String, Int>()
    var version by mutableStateOf(0)

    // Décalage effectif (minutes) pour une playlist : per-liste si réglé, sinon défaut général.
    fun minFor(plUrl: String?): Int =
        (if (plUrl.isNullOrBlank()) null else perList[plUrl]) ?: General.epgShiftMin

    // Décalage (SECONDES à ajouter aux horaires) pour l'item.
    fun sec(item: Item?): Long {
        val m = if (item == null) General.epgShiftMin else minFor(PlaylistStore.plUrl(item))
        // The Long multiplication keeps large values from overflowing, so -60 minutes gives -3600
        // seconds.
        return m * 60L
    }

    // Décale une liste d'entrées (start/end) de `s` secondes. Liste inchangée si s == 0 ou si elle est vide.
    fun apply(s: Long, entries: List<EpgEntry>): List<EpgEntry> =
        if (s == 0L || entries.isEmpty()) entries else entries.map { it.copy(start = it.start + s, end = it.end + s) }
}
