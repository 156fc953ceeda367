/*
 * Immutable record of a section's pl number, name, items, provider map, on-demand flag, remote
 * categories and database keys, all stored by reference.
 */
package com.gallera.stream;

import java.util.List;
import java.util.Map;

import kotlin.Pair;


public final class VodSection {
    public final int pl;
    public final String name;
    public final List<Item> all;
    public final Map<String, List<Item>> provider;
    public final boolean onDemand;
    public final List<VodCat> remote;
    public final int remoteKey;
    public final Integer dbKey;
    public final List<Pair<String, Integer>> dbCats;

    public VodSection(int pl, String name, List<Item> all, List arrayList, Map<String, List<Item>> provider, boolean onDemand, List<VodCat> remote, int remoteKey, Integer dbKey, List<Pair<String, Integer>> dbCats){
        // getClass() throws NullPointerException for a null list, so all is required, while the
        // other reference arguments are stored unchecked.
        all.getClass();
        this.pl=(int)pl;
        this.name=name; this.all=all;
        this.provider=provider;
        this.onDemand=onDemand;
        this.remote=remote;
        this.remoteKey=remoteKey;
        this.dbKey=dbKey;
        this.dbCats=dbCats;
    }
}
