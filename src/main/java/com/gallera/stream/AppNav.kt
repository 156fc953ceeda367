package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object AppNav {
    /**
     * Compose state, so setting it recomposes readers.
     */
    var openChannel by mutableStateOf<String?>(null)

    /**
     * The Volatile fields are shared across threads but trigger no recomposition.
     */
    @Volatile var openGuide = false
    @Volatile var leftByUser = false
    @Volatile var liveHome = false
    @Volatile var playing = false
    @Volatile var autoLiveAt = 0L
    @Volatile var focusTab = -1 // -1 = ingen flik begärd
    @Volatile var menuTab = -1  // -1 = ingen flik begärd

    var homeSignal by mutableIntStateOf(0)

    /** Accueil affiché sans autre écran par-dessus (tenu à jour par AppContent). */
    @Volatile var onRoot = false
    /** Id d'un titre à ouvrir dès que les listes sont chargées. */
    var pendingItem by mutableStateOf<String?>(null)
}
