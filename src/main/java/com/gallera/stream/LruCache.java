package com.gallera.stream;

/**
 * Small LRU cache: at most max entries, the least recently used one is dropped first.
 */
public final class LruCache<K, V> {
    public short max;
    public final LruCache$map$1<K, V> map;

    /**
     * Synchronized because an access-ordered LinkedHashMap reorders its entries even on a read.
     */
    public synchronized V get(K key) {
        return this.map.get(key);
    }

    /** Stores value under key, evicting the eldest entry beyond max; returns the previous value. */
    public synchronized V put(K key, V value) {
        return this.map.put(key, value);
    }

    /**
     * The capacity is stored as a short: 300 keeps its value, while 70000 wraps to 4464.
     */
    public LruCache(int max) {
        this.max = (short) max;
        this.map = new LruCache$map$1<>(this);
    }
}
