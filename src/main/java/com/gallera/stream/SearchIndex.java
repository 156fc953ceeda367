/*
 * The constructor normalizes every item title once into keys, an array parallel to all, so find
 * only normalizes the query and then scans keys by index. find first sorts each item whose key
 * contains the query into the movie, series or live list by kind. Only when that yields few movies
 * and series does it score the remaining non-live keys by approximate substring distance and
 * append the best ones. The live list is filled only by exact substring matches.
 */
package com.gallera.stream;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/** Index de recherche sur les titres normalisés : sous-chaîne exacte d'abord, puis, s'il y a
 * moins de 3 films et séries, repli flou par distance d'édition (40 au plus).
 * Résultat = (films, séries, chaînes). */
public final class SearchIndex {
    /**
     * Matches runs of nonspacing combining marks, which NFD decomposition splits off accented
     * letters.
     */
    public static final Regex MARKS = new Regex("\\p{Mn}+");
    public final List<Item> all;
    public final String[] keys;

    public SearchIndex(List<Item> all) {
        all.getClass();
        this.all = all;
        ArrayList normalized = new ArrayList(all.size());
        int size = all.size();
        for (int i = 0; i < size; i++) {
            // keys[i] is the normalized title of all.get(i), and find relies on this shared index.
            normalized.add(norm(((Item) this.all.get(i)).getTitle()));
        }
        this.keys = (String[]) normalized.toArray(new String[0]);
        Iterable<Item> iterable = this.all;
        int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        if (mapCapacity < 16) {
            mapCapacity = 16;
        }
        // Table par id construite mais non conservée.
        Map byId = new LinkedHashMap(mapCapacity);
        for (Object obj : iterable) {
            byId.put(((Item) obj).getId(), obj);
        }
    }

    /** Lower case without accents, so "Amélie" is found by "amelie". */
    public static String norm(String s) {
        // NFD turns é into e plus a combining accent that MARKS strips; Locale.ROOT keeps
        // lower-casing independent of the device language, and trim drops edge spaces.
        return MARKS.replace(Normalizer.normalize(s, Normalizer.Form.NFD), "").toLowerCase(Locale.ROOT).trim();
    }

    public final Triple<List<Item>, List<Item>, List<Item>> find(String query) {
        query.getClass();
        String q = norm(query);
        ArrayList movies = new ArrayList();
        ArrayList series = new ArrayList();
        ArrayList live = new ArrayList();
        // A query that is empty after normalization, such as only spaces, returns three empty
        // lists.
        if (q.length() == 0) {
            return new Triple(movies, series, live);
        }
        int size = this.all.size();
        for (int i = 0; i < size; i++) {
            String key = this.keys[i];
            if (StringsKt.contains((CharSequence) key, (CharSequence) q, false)) {
                Item item = this.all.get(i);
                // Ordinal 0 goes to live, 1 to movies and 2 to series; any other ordinal throws.
                int ordinal = item.getKind().ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        movies.add(item);
                    } else {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        series.add(item);
                    }
                } else {
                    live.add(item);
                }
            }
        }
        // The fuzzy pass runs only when fewer than 3 movies and series matched exactly and the
        // normalized query has at least 4 characters.
        if (movies.size() + series.size() < 3 && q.length() >= 4) {
            // Allowed distance is 1 for queries of 4 or 5 characters and 2 for 6 or more.
            int fuzzyBudget = q.length() >= 6 ? 2 : 1;
            ArrayList fuzzy = new ArrayList();
            int size2 = this.all.size();
            for (int index = 0; index < size2; index++) {
                if (this.all.get(index).getKind() != Kind.LIVE) {
                    String candidate = this.keys[index];
                    // Candidates too short to hold the query within the budget are skipped, and so
                    // are exact matches, which were already added.
                    if (candidate.length() >= q.length() - fuzzyBudget && !StringsKt.contains((CharSequence) candidate, (CharSequence) q, false)) {
                        int length = q.length();
                        int distance = 0;
                        if (length != 0) {
                            // Distance d'édition minimale entre q et une sous-chaîne quelconque du candidat.
                            int[] row = new int[length + 1];
                            for (int j = 0; j < length + 1; j++) {
                                row[j] = j;
                            }
                            int length2 = candidate.length();
                            distance = length;
                            for (int col = 0; col < length2; col++) {
                                char charAt = candidate.charAt(col);
                                int diagonal = row[0];
                                // Resetting row[0] to 0 in every column lets the match start
                                // anywhere in the candidate, and keeping the smallest row[length]
                                // lets it end anywhere; q = "matrx" against "the matrix" scores 1,
                                // for the one missing letter.
                                row[0] = 0;
                                for (int j = 1; j < length + 1; j++) {
                                    int above = row[j];
                                    row[j] = Math.min(above + 1, Math.min(row[j - 1] + 1, diagonal + (q.charAt(j - 1) == charAt ? 0 : 1)));
                                    diagonal = above;
                                }
                                if (row[length] < distance) {
                                    distance = row[length];
                                }
                            }
                        }
                        if (distance <= fuzzyBudget) {
                            fuzzy.add(new Pair(distance, Integer.valueOf(index)));
                        }
                    }
                }
            }
            // Sorted by distance, then by shorter key, so closer and shorter titles win when more
            // than 40 qualify.
            List sorted = CollectionsKt.sortedWith(fuzzy, ComparisonsKt.compareBy((Function1<Pair, Comparable<?>>) p -> (Integer) p.getFirst(), (Function1<Pair, Comparable<?>>) p -> this.keys[(Integer) p.getSecond()].length()));
            int number = 40;
            int size3 = sorted.size();
            if (size3 < 40) {
                number = size3;
            }
            Iterator it = sorted.subList(0, number).iterator();
            while (it.hasNext()) {
                Item match = this.all.get(((Number) ((Pair) it.next()).getSecond()).intValue());
                // Live items were excluded above, so any non-movie match goes to series; fuzzy
                // matches follow the exact ones in each list.
                if (match.getKind() == Kind.MOVIE) {

                    movies.add(match);
                } else {
                    series.add(match);
                }
            }
        }
        return new Triple(movies, series, live);
    }
}
