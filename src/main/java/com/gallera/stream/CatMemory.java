/*
 * Per-key state held in static HashMaps, so values live for the whole process, and every caller
 * reads and writes the same maps directly. Each map is keyed by a caller-chosen string. Because
 * reset leaves sort alone, a stored sort value stays in place until a caller overwrites or removes
 * it.
 */
package com.gallera.stream;

import java.util.HashMap;
import java.util.Set;

public abstract class CatMemory {
    public static final HashMap<String, Integer> sel = new HashMap<>();
    public static final HashMap<String, Integer> item = new HashMap<>();
    public static final HashMap<String, Boolean> restore = new HashMap<>();
    public static final HashMap<String, String> selName = new HashMap<>();
    public static final HashMap<String, Boolean> az = new HashMap<>();
    public static final HashMap<String, Integer> sort = new HashMap<>();
    public static final HashMap<String, Integer> plOpen = new HashMap<>();
    /**
     * Values are whole sets, so changing one entry means mutating or replacing its stored set.
     */
    public static final HashMap<String, Set<Integer>> plOpenSet = new HashMap<>();
    public static final HashMap<String, String> query = new HashMap<>();
    public static final HashMap<String, Boolean> searchOpen = new HashMap<>();

    // Clears everything except sort.
    public static void reset() {
        sel.clear();
        item.clear();
        restore.clear();
        selName.clear();
        az.clear();
        plOpen.clear();
        plOpenSet.clear();
        query.clear();
        searchOpen.clear();
    }
}
