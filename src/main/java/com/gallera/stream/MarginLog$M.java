package com.gallera.stream;

public final class MarginLog$M {
    public final long at;
    public final long pct;
    public final long rxBps;
    public final long vidBps;
    public final String title;

    public MarginLog$M(long at, long pct, long rxBps, long vidBps, String title) {
        // A null title throws at once, while the long fields accept any value.
        title.getClass();
        this.at = at;
        this.pct = pct;
        this.rxBps = rxBps;
        this.vidBps = vidBps;
        this.title = title;
    }
}
