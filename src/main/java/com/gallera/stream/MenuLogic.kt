package com.gallera.stream

/**
 * Dashboard-Menü Sichtbarkeits-Regel (reine Logik, ohne UI).
 *
 * Defaults: ausgeblendet = 6 + 10.
 * ID-Liste (Komma): unbekannte/verbotene IDs fallen raus — gültig sind 0 bis 10,
 * die Einträge 0 und 5 sind nicht verbergbar.
 */
internal object MenuLogic {
    /**
     * Parsed into HIDDEN, so "6,10" yields [6, 10]; an ID of 0, 5, or outside 0 to 10 added here
     * is silently dropped.
     */
    const val DEFAULT_HIDDEN = "6,10"

    /** Standard-Reihenfolge der Menü-IDs. */
    val DEFAULT_ORDER = listOf(4, 0, 3, 1, 2, 10, 8, 7, 9, 6, 5)

    /** Parst [DEFAULT_HIDDEN] zu verbergbaren Menü-IDs (Duplikate/Unbekanntes weg). */
    val HIDDEN: List<Int> = DEFAULT_HIDDEN.split(",")
        .mapNotNull { it.trim().toIntOrNull() }
        .filter { it in 0 until 11 && it != 0 && it != 5 }
        .distinct()

    /** Ausgeblendete Einträge sowie 0 und 8 erscheinen nie in der Liste. */
    fun shown(all: List<Int>, hidden: List<Int>) = all.filterNot { it in hidden || it == 0 || it == 8 }
}
