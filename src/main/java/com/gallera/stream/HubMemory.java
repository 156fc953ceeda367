/*
 * Static hub state holding sport, day, tab and keep, which HubCtx.play overwrites.
 */
package com.gallera.stream;

import java.util.List;

import kotlin.collections.EmptyList;

public abstract class HubMemory {
    public static String sport;
    public static int day;
    public static List keep = EmptyList.INSTANCE;
    public static int tab;
}
