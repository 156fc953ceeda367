/*
 * Process-wide splash state in static volatile fields, so a write on one thread is visible to
 * readers on others; showing starts true.
 */
package com.gallera.stream;

import android.os.SystemClock;

public abstract class AppSplash {
    public static volatile boolean dismissed;
    public static volatile boolean done;
    public static volatile boolean firstFrame;
    public static volatile int logoShown;
    public static volatile int playerOpen;
    public static volatile byte stage;
    // boot-time clock at class load
    public static final long t0 = SystemClock.elapsedRealtime();
    public static volatile boolean showing = true;
}
