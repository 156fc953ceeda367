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
    public final ArrayList<SportData.Game> games;
    public final ArrayList<SportData.Game> liveMine;
    public final List<SportData.Game> upcoming;
    public final List<SportData.Game> finals;
    public final SportData.Game top;
    public final Set<String> withCh;
    public final ArrayList<SportData.League> popular;
    public final ArrayList<SportData.League> newsLeagues;
    public final Map<String, Integer> counts;

    public HubOverviewModel(ArrayList<SportData.Game> games, ArrayList<SportData.Game> liveMine, List<SportData.Game> upcoming, List<SportData.Game> finals, SportData.Game top, Set<String> withCh, ArrayList<SportData.League> popular, ArrayList<SportData.League> newsLeagues, Map<String, Integer> counts) {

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
