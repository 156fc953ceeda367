/*
 * Holds registered entries in one shared static HashMap and hands out snapshot lists of its
 * values.
 */
package com.gallera.stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/** Sammlung der registrierten Einträge. */
public final class LiveTaps {
    public static final LiveTaps INSTANCE = new LiveTaps();

    public static final HashMap taps = new HashMap<>();

    /**
     * Copies the map's values into a fresh ArrayList under the instance lock; an empty map returns
     * an empty list.
     */
    public final synchronized ArrayList all() {
        Collection vs = taps.values();
        Iterable iterable = vs;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        if (!it.hasNext()) return arrayList;

        /* vorhandene Einträge werden in die Liste übernommen */
        while (it.hasNext()) arrayList.add(it.next());
        return arrayList;
    }
}
