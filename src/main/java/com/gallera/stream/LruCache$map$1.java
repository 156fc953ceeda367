/*
 * Backs LruCache with an access-ordered LinkedHashMap. Reads and writes move an entry to the
 * newest end, and an insert that pushes the size past the owner's max drops the eldest entry.
 */
package com.gallera.stream;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache$map$1<K, V> extends LinkedHashMap<K, V> {
    public final LruCache<K, V> owner;

    public LruCache$map$1(LruCache<K, V> lruCache) {
        super(64, 0.75f, true);
        this.owner = lruCache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<K, V> entry) {
        return super.size() > this.owner.max;
    }
}
