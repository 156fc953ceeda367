package com.gallera.stream

// Anfrage zur Sprachauswahl; answer wird mit der getroffenen Auswahl abgeschlossen.
internal class PlaylistStoreLangAsk(
    val counts: Map<String, Int>,
    val bytes: Map<String, Int>,
    val preselect: Set<String>,
    val budget: Long
) {
    val answer = kotlinx.coroutines.CompletableDeferred<Map<String, com.gallera.stream.LangChoice>?>()
    /**
     * Recomputed on every read; empty counts give 0.
     */
    val titles: Int get() = counts.values.sum()
}
