package com.gallera.stream;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Process-wide collections for backdrop diagnostics.
public abstract class BackdropDiag {
    /**
     * Thread-safe set backed by ConcurrentHashMap, which rejects null elements.
     */
    public static final Set<String> seen = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public static final LinkedHashMap<String, Boolean> smallSet = new LinkedHashMap<String, Boolean>(64, 0.75F, true) {
        // Keeps the 500 most recently used URLs.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > 500;
        }
    };
}
