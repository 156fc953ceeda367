/*
 * Keeps one process-wide deque of M records, each holding four long values and a title. The deque
 * and INSTANCE are static, so every user shares the same instances.
 */
package com.gallera.stream;

import kotlin.collections.ArrayDeque;

public final class MarginLog {
    public static final MarginLog INSTANCE = new MarginLog();
    public static final ArrayDeque<M> list = new ArrayDeque();


    public static final class M {
        public final long at;
        public final long pct;
        public final long rxBps;
        public final long vidBps;
        public final String title;

        public M(long at, long pct, long rxBps, long vidBps, String title) {
            // Throws NullPointerException when title is null, before any field is assigned.
            title.getClass();
            this.at = at;
            this.pct = pct;
            this.rxBps = rxBps;
            this.vidBps = vidBps;
            this.title = title;
        }
    }
}
