/*
 * Two static collections shared by every caller; seen is backed by a ConcurrentHashMap, so it
 * accepts concurrent adds and lookups.
 */
package com.gallera.stream;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Process-wide collections for backdrop diagnostics.
public abstract class BackdropDiag {
    public static final Set seen = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public static final BackdropFlagMap smallSet = new BackdropFlagMap(64, 0.75F, true, (byte) 3);
}
