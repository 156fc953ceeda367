/*
 * Process-wide HashMap from Kind to an Integer mode, with no synchronization of its own.
 */
package com.gallera.stream;

import java.util.HashMap;

public abstract class VodSortPrefs {
    public static final HashMap<Kind, Integer> modes=new HashMap<>();

}
