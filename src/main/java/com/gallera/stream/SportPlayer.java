package com.gallera.stream;

import java.util.HashMap;

public abstract class SportPlayer {
    /**
     * Static plain HashMap shared by all callers, with no locking here.
     */
    public static final HashMap cache = new HashMap();
}
