/*
 * Immutable bundle of content: the live, movie and series lists, a map for each of the three
 * ending in P, genre maps for movies and series, top movie and series lists, a byId map, trending
 * items and a genresOk flag. The constructor stores every reference as given, without null checks
 * or copies.
 */
package com.gallera.stream;

import java.util.List;
import java.util.Map;

public final class HomeData {
    public final List live;
    public final List movies;
    public final List series;
    public final Map liveP;
    public final Map movieP;
    public final Map seriesP;
    public final Map movieG;
    public final Map seriesG;
    public final List topM;
    public final List topS;
    public final Map byId;
    public final List trendItems;
    public final boolean genresOk;

    public HomeData(List live, List movies, List series, Map liveP, Map movieP, Map seriesP, Map movieG, Map seriesG, List topM, List topS, Map byId, List trendItems, boolean genresOk) {
        this.live = live;
        this.movies = movies;
        this.series = series;
        this.liveP = liveP;
        this.movieP = movieP;
        this.seriesP = seriesP;
        this.movieG = movieG;
        this.seriesG = seriesG;
        this.topM = topM;
        this.topS = topS;
        this.byId = byId;
        this.trendItems = trendItems;
        this.genresOk = genresOk;
    }
}
