package com.gallera.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VodSection {
    public final int pl;
    public final String name;
    public final List all;
    public final Map provider;
    public final boolean onDemand;
    public final List remote;
    public final int remoteKey;
    public final Integer dbKey;
    public final List dbCats;

    /**
     * all.getClass() throws NullPointerException for a null list before any field is set. dbKey
     * and the other references may be null.
     */
    public VodSection(int pl, String name, List all, ArrayList arrayList, Map provider, boolean onDemand, List remote, int remoteKey, Integer dbKey, List dbCats){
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
