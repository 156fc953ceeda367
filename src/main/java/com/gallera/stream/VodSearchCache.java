/*
 * Singleton cache of at most two SearchIndex objects, each matched to the list it was built from
 * by reference identity, not content. build returns the cached index or creates one and evicts the
 * oldest, and find runs a trimmed query on an index and drops duplicate results. get and build
 * synchronize on INSTANCE, while find is static and takes no lock.
 */
package com.gallera.stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class VodSearchCache {
    public static final VodSearchCache INSTANCE = new VodSearchCache();
    public static final ArrayList<Object> idx = new ArrayList<Object>(2);

    private VodSearchCache() {
    }

    public final synchronized SearchIndex get(List all) {
        Iterator it = idx.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SearchIndex t = (SearchIndex) it.next();
            if (t.all == all) {
                return t;
            }
        }
        return null;
    }

    /** The index cached for this very list, else a new one, kept with the previous one (newest first). */
    public final synchronized SearchIndex build(List all) {
        SearchIndex si = get(all);
        if (si == null) {
            si = new SearchIndex(all);
            // For idx [A, B], building C gives [C, A, B], and the loop then removes B.
            idx.add(0, si);
            while (idx.size() > 2) idx.remove(2);
        }
        return si;
    }

    public static ArrayList<Item> find(SearchIndex si, String q, Kind k) {
        Triple triple = si.find(StringsKt.trim(q).toString());
        List list = (List) triple.getFirst();
        // SERIES reads the Triple's second list; every other Kind reads its first.
        if(k==Kind.SERIES){
            list=(List)triple.getSecond();
        }
        ArrayList firstPerKey = PlaylistLogic.firstPerKey(list, (Function1<Item, String>) it -> it.getMk() + "|" + it.getLang());
        // keep one item per playlist and id
        HashSet seen = new HashSet();
        ArrayList result = new ArrayList();
        for (Object o : firstPerKey) {
            Item item = (Item) o;
            // HashSet.add returns false for a Pair already seen, so later duplicates are skipped
            // while input order is kept.
            if (seen.add(new Pair(PlaylistStore.INSTANCE.plIndex(item), item.getId()))) {

                result.add(o);
            }
        }
        return result;
    }
}
