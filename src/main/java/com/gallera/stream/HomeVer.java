/*
 * Static mutable state: a trend set that starts empty and an int value that starts at -1.
 */
package com.gallera.stream;

import java.util.Set;

import kotlin.collections.EmptySet;

public abstract class HomeVer {
    public static Set trend = EmptySet.INSTANCE;
    public static int value = -1;
}
