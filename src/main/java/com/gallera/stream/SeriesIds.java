package com.gallera.stream;

import java.util.concurrent.ConcurrentHashMap;

/** Identifiants de séries en attente, partagés entre threads. */
public abstract class SeriesIds {
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    public static final ConcurrentHashMap<String, String> pending;

    static {
        pending = new ConcurrentHashMap<>();
    }
}
