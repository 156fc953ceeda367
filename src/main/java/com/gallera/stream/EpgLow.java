/*
 * Holds a shared counter and a coroutine dispatcher backed by a fixed pool of two threads, built
 * once when the class loads.
 */
package com.gallera.stream;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;

public abstract class EpgLow {
    public static final AtomicInteger n = new AtomicInteger();
    public static final ExecutorCoroutineDispatcherImpl dispatcher;

    static {
        ThreadFactory threadFactory = r -> new Thread(new EpgLow$$ExternalSyntheticLambda1(r, (byte) 0), "epg-low-" + n.incrementAndGet());

        // At most two tasks run at once on this dispatcher; further tasks wait in the pool's
        // queue.
        ExecutorService service = Executors.newFixedThreadPool(2, threadFactory);
        service.getClass();
        dispatcher = new ExecutorCoroutineDispatcherImpl(service);
    }
}
