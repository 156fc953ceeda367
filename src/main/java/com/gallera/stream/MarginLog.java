package com.gallera.stream;

import kotlin.collections.ArrayDeque;

public final class MarginLog {
    public static final MarginLog INSTANCE = new MarginLog();
    /**
     * This is one shared deque, and this class sets no limit on its length.
     */
    public static final ArrayDeque list = new ArrayDeque();
}
