package com.gallera.stream;

import androidx.compose.runtime.ParcelableSnapshotMutableIntState;

public abstract class LiveTimeshift {
    /* Versionszähler als Compose-Zustand */
    public static final ParcelableSnapshotMutableIntState version$delegate = new ParcelableSnapshotMutableIntState(0);

    /** liest den Zähler (Compose-Lesezugriff), der Wert wird verworfen */
    public static void getActive() {
        // The read alone subscribes the calling composition to changes of the counter.
        version$delegate.getIntValue();
    }
}
