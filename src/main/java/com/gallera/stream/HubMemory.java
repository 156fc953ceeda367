/*
 * Static hub state holding sport, day, tab and keep, which HubCtx.play overwrites.
 */
package com.gallera.stream;

import java.util.List;

import kotlin.collections.EmptyList;

public abstract class HubMemory {
    public static String sport;
    public static int day;
    public static List<HubPage> keep = (List) EmptyList.INSTANCE;
    public static int tab;
    // when SportHub was last on screen (ms); 0 before its first composition
    public static long used;

    /** Marks the hub as on screen now; a hub left alone for more than 30 min starts over on the overview. */
    public static void touch() {
        long now = System.currentTimeMillis();
        if (used > 0 && now - used > 30 * 60_000L) {
            sport = null;
            day = 0;
            tab = 0;
            keep = (List) EmptyList.INSTANCE;
        }
        used = now;
    }
}

