package com.gallera.stream;

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState;

public abstract class Design {
    public static float dens;
    public static float refPx;
    /**
     * Snapshot state, so Compose readers recompose when it changes; the initial value is 0.68.
     */
    public static final ParcelableSnapshotMutableFloatState k$delegate = new ParcelableSnapshotMutableFloatState(0.68F);
}
