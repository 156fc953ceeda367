/*
 * Bundles a parse result: the item list, EPG URLs and three String-keyed maps holding counts, byte
 * totals and CatchupInfo. References are stored as given, so later changes to these collections
 * show through.
 */
package com.gallera.stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ParsedPlaylist {
    public final ArrayList<Item> items;
    public final List<String> epgUrls;
    public final HashMap<String, Integer> counts;
    public final HashMap<String, Long> bytes;
    public final HashMap<String, CatchupInfo> catchup;

    public ParsedPlaylist(ArrayList<Item> items, List<String> epgUrls, HashMap<String, Integer> counts, HashMap<String, Long> bytes, HashMap<String, CatchupInfo> catchup) {
        this.items = items;
        this.epgUrls = epgUrls;
        this.counts = counts;
        this.bytes = bytes;
        this.catchup = catchup;
    }
}
