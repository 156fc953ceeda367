/*
 * One process-wide raw HashMap, last, created at class load and shared.
 */
package com.gallera.stream;

import java.util.HashMap;

public abstract class DetailFocus {
    public static final HashMap last = new HashMap<>();
}
