/*
 * Hub page for a team within a league; only the league is null-checked.
 */
package com.gallera.stream;

public final class HubPage$Team extends HubPage {
    public final SportData$League l;
    public final SportData$Team t;

    public HubPage$Team(SportData$League l, SportData$Team t) {
        l.getClass();
        this.l = l;
        this.t = t;
    }
}
