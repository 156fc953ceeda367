package com.gallera.stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ParsedPlaylist {
    public final ArrayList items;
    public final List epgUrls;
    public final HashMap counts;
    public final HashMap bytes;
    public final HashMap catchup;

    /**
     * All five collections are stored by reference, so later changes by the caller show through
     * here.
     */
    public ParsedPlaylist(ArrayList items, List epgUrls, HashMap counts, HashMap bytes, HashMap catchup) {
        this.items = items;
        this.epgUrls = epgUrls;
        this.counts = counts;
        this.bytes = bytes;
        this.catchup = catchup;
    }
}
