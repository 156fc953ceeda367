/*
 * Keeps remembered string keys in a Compose-observable map and persists them in SharedPreferences.
 * init copies the stored set into ids once, and save writes the current keys back, capped at 500.
 */
package com.gallera.stream;

import android.content.Context;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Gemerkte Schlüssel, gespeichert in den SharedPreferences "zapy_live_alert". */
public final class LiveAlert {
    public static final LiveAlert INSTANCE = new LiveAlert();

    /** compose-beobachtbar: Schlüssel = gemerkte IDs, Wert immer TRUE. */
    public static final SnapshotStateMap<String, Boolean> ids = new SnapshotStateMap<>();
    public static volatile boolean inited = false;

    /** speichert höchstens die letzten 500 Schlüssel */
    public static void save(Context ctx) {
        // takeLast keeps the final 500 keys in the key set's iteration order; with 500 or fewer,
        // every key is kept.
        Set<String> keep = CollectionsKt.toSet(
                CollectionsKt.takeLast(
                        CollectionsKt.toList(ids.keySet()), 500));
        ctx.getApplicationContext().getSharedPreferences("zapy_live_alert", Context.MODE_PRIVATE)
                .edit().putStringSet("ids", keep).apply();
    }

    /** lädt die gespeicherten Schlüssel einmalig */
    public static synchronized void init(Context ctx) {
        // inited is set before the load and under the class lock, so concurrent or repeated calls
        // load only once.
        if (inited) return; inited = true;
        Set<String> saved = ctx.getApplicationContext()
                .getSharedPreferences("zapy_live_alert", Context.MODE_PRIVATE)
                .getStringSet("ids", java.util.Collections.emptySet());
        if (saved != null) for (String k : saved) ids.put(k, Boolean.TRUE);
    }
}
