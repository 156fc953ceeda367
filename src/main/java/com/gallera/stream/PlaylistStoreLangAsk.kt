package com.gallera.stream

// Anfrage zur Sprachauswahl; answer wird mit der getroffenen Auswahl abgeschlossen.
class PlaylistStoreLangAsk(
    val counts: Map<String, Int>,
    val bytes: Map<String, Long>,
    val preselect: Set<String>,
    val budget: Long
) {
    val answer = kotlinx.coroutines.CompletableDeferred<Set<String>?>()
    /**
     * Recomputed on every read; empty counts give 0.
     */
    val titles: Int get() = counts.values.sum()
}
