package com.gallera.stream;

import androidx.compose.foundation.lazy.LazyListState;

import java.util.HashMap;

/** Positions de défilement des rangées, créées à la demande et gardées par clé. */
public abstract class RowStates {
    public static final HashMap<String, LazyListState> m;

    static {
        m = new HashMap<>();
    }

    /**
     * The first call for a key creates and stores a state. Later calls return that same instance,
     * so a row keeps its scroll position.
     */
    public static LazyListState get(String key) {
        HashMap<String, LazyListState> map = m;
        LazyListState lazyListState = map.get(key);
        if (lazyListState == null) {
            lazyListState = new LazyListState(0, 0);
            map.put(key, lazyListState);
        }
        return lazyListState;
    }
}
