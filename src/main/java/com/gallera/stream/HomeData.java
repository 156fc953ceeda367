/*
 * Immutable bundle of content: the live, movie and series lists, a map for each of the three
 * ending in P, genre maps for movies and series, top movie and series lists, a byId map, trending
 * items and a genresOk flag. The constructor stores every reference as given, without null checks
 * or copies.
 */
package com.gallera.stream;

import java.util.Collections;
import java.util.List;

import java.util.Map;

public final class HomeData {
    public static final HomeData EMPTY = new HomeData(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyList(), Collections.emptyList(), Collections.emptyMap(), Collections.emptyList(), false);
    public final List<Item> live;
    public final List<Item> movies;
    public final List<Item> series;
    public final Map<String, List<Item>> liveP;
    public final Map<String, List<Item>> movieP;
    public final Map<String, List<Item>> seriesP;
    public final Map<String, List<Item>> movieG;
    public final Map<String, List<Item>> seriesG;
    public final List<Item> topM;
    public final List<Item> topS;
    public final Map<String, Item> byId;
    public final List<Item> trendItems;
    public final boolean genresOk;

    public HomeData(List<Item> live, List<Item> movies, List<Item> series, Map<String, List<Item>> liveP, Map<String, List<Item>> movieP, Map<String, List<Item>> seriesP, Map<String, List<Item>> movieG, Map<String, List<Item>> seriesG, List<Item> topM, List<Item> topS, Map<String, Item> byId, List<Item> trendItems, boolean genresOk) {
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
