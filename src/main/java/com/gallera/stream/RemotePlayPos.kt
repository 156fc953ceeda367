package com.gallera.stream

/**
 * Position de reprise (ms) d'une lecture demandée à distance : l'entrée de reprise du titre (pour
 * une série, celle de l'épisode demandé), 0 sans entrée.
 */
val RemoteHub.Play.pos: Long
    get() {
        val it = item ?: return 0L
        return WatchStore.find(it) { e -> (season == 0 && ep == 0) || (e.season == season && e.ep == ep) }?.pos ?: 0L
    }
