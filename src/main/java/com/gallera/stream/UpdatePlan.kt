package com.gallera.stream

/** Plan de mise à jour des playlists (General.plan) : mode 0 à chaque démarrage, 1 toutes les
 *  intervalH heures, 2 chaque jour, 3 chaque semaine (jour dow, Calendar), 4 à la main.
 *  UpdatePlan.java is the compiled rendering of this class. */
data class UpdatePlan(
    @JvmField val mode: Int,
    @JvmField val intervalH: Int,
    @JvmField val hour: Int,
    @JvmField val minute: Int,
    @JvmField val dow: Int,
)
