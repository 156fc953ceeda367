package com.gallera.stream;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache$map$1 extends LinkedHashMap {
    public final LruCache owner;

    public LruCache$map$1(LruCache lruCache) {
        // The third argument, true, orders entries by access, so get() moves an entry to the
        // newest end.
        super(64, 0.75f, true);
        this.owner = lruCache;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        // Evicts the eldest entry once size exceeds max.
        return super.size() > this.owner.max;
    }
}
