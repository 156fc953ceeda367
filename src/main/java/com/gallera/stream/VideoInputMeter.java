/*
 * Two process-wide AtomicLong counters, bytes and samples, start at 0 and can be updated from any
 * thread without locks.
 */
package com.gallera.stream;

import java.util.concurrent.atomic.AtomicLong;

public abstract class VideoInputMeter {
    public static final AtomicLong bytes=new AtomicLong(0);
    public static final AtomicLong samples=new AtomicLong(0);
}
