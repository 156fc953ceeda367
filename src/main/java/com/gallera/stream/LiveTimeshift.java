package com.gallera.stream;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

public abstract class LiveTimeshift {
    /* Versionszähler als Compose-Zustand */
    public static final MutableIntState version$delegate = SnapshotIntStateKt.mutableIntStateOf(0);

    /** liest den Zähler (Compose-Lesezugriff), der Wert wird verworfen */
    public static void getActive() {
        // The read alone subscribes the calling composition to changes of the counter.
        version$delegate.getIntValue();
    }
}
