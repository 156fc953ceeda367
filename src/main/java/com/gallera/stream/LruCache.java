package com.gallera.stream;

import androidx.collection.IntObjectMapKt;
import androidx.collection.MutableIntObjectMap;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.KeyframesSpec$KeyframeEntity;

/**
 * Which constructor ran fixes the map's type: at() needs the no-argument one, get() needs the
 * sized one, and each casts to the type it expects.
 */
public final class LruCache {
    public short max;
    public final Object map;

    public LruCache() {
        this.max = 300;
        MutableIntObjectMap empty = IntObjectMapKt.EmptyIntObjectMap;
        this.map = new MutableIntObjectMap();
    }

    /**
     * Stores a linear-easing keyframe for f under key i, replacing any entry already at i, and
     * returns it.
     */
    public KeyframesSpec$KeyframeEntity at(Float f, int i) {
        KeyframesSpec$KeyframeEntity keyframesSpec$KeyframeEntity = new KeyframesSpec$KeyframeEntity(f, EasingKt.LinearEasing);
        ((MutableIntObjectMap) this.map).set(i, keyframesSpec$KeyframeEntity);
        return keyframesSpec$KeyframeEntity;
    }

    /**
     * Synchronized because an access-ordered LinkedHashMap reorders its entries even on a read.
     */
    public synchronized Object get(Object key) {
        return ((LruCache$map$1) this.map).get(key);
    }

    /**
     * The capacity is stored as a short: 300 keeps its value, while 70000 wraps to 4464.
     */
    public LruCache(int max) {
        this.max = (short) max;
        this.map = new LruCache$map$1(this);
    }
}
