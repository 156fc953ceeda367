/*
 * Immutable snapshot of a hub overview: all games, the liveMine games, upcoming and final lists, a
 * top game, the withCh set, popular entries, news leagues and a counts map. Only withCh and counts
 * are null-checked in the constructor; the other arguments are stored unchecked.
 */
package com.gallera.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HubOverviewModel {
    public final ArrayList games;
    public final ArrayList liveMine;
    public final List upcoming;
    public final List finals;
    public final SportData$Game top;
    public final Set withCh;
    public final ArrayList popular;
    public final ArrayList newsLeagues;
    public final Map counts;

    public HubOverviewModel(ArrayList games, ArrayList liveMine, List upcoming, List finals, SportData$Game top, Set withCh, ArrayList popular, ArrayList newsLeagues, Map counts) {
        withCh.getClass();
        counts.getClass();
        this.games = games;
        this.liveMine = liveMine;
        this.upcoming = upcoming;
        this.finals = finals;
        this.top = top;
        this.withCh = withCh;
        this.popular = popular;
        this.newsLeagues = newsLeagues;
        this.counts = counts;
    }
}
