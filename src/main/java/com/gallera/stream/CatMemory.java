package com.gallera.stream;

import java.util.HashMap;

/**
 * Plain static HashMaps with no synchronization; contents live as long as the process.
 */
public abstract class CatMemory {
    public static final HashMap sel = new HashMap<>();
    public static final HashMap item = new HashMap<>();
    public static final HashMap restore = new HashMap<>();
    public static final HashMap selName = new HashMap<>();
    public static final HashMap az = new HashMap<>();
    public static final HashMap sort = new HashMap<>();
    public static final HashMap plOpen = new HashMap<>();
    public static final HashMap plOpenSet = new HashMap<>();
    public static final HashMap query = new HashMap<>();
    public static final HashMap searchOpen = new HashMap<>();

    // Clears everything except sort.
    public static void reset() {
        // Keep sort out of this list, and add a clear here for any new map.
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
