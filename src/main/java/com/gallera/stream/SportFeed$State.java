package com.gallera.stream;

import java.util.List;

public final class SportFeed$State {
    public final List games;                                      // bisher geladene Spiele
    public final int total;
    public final boolean failed;
    public final int done;
    /**
     * The constructor takes games, done, total, failed, which is not the field order.
     */
    public SportFeed$State(List games, int done, int total, boolean failed) { this.games = games; this.done = done; this.total = total; this.failed = failed; }
}
