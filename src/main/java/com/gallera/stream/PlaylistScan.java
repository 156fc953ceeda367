package com.gallera.stream;

import java.util.HashMap;

/** Résultat d'analyse d'une playlist : nombres d'entrées et poids en octets, par clé. */
public final class PlaylistScan {
    public final HashMap counts;
    public final HashMap bytes;

    /**
     * Both maps are stored as passed in, so callers share them and no copy is made.
     */
    public PlaylistScan(HashMap counts, HashMap bytes) {
        this.counts = counts;
        this.bytes = bytes;
    }
}
