/*
 * Holds a shared counter and a coroutine dispatcher backed by a fixed pool of two threads, built
 * once when the class loads.
 */
package com.gallera.stream;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;

public abstract class EpgLow {
    public static final AtomicInteger n = new AtomicInteger();
    public static final ExecutorCoroutineDispatcherImpl dispatcher;

    static {
        Diag$$ExternalSyntheticLambda0 threadFactory = new Diag$$ExternalSyntheticLambda0((byte) 3);
        // At most two tasks run at once on this dispatcher; further tasks wait in the pool's
        // queue.
        ExecutorService service = Executors.newFixedThreadPool(2, threadFactory);
        service.getClass();
        dispatcher = new ExecutorCoroutineDispatcherImpl(service);
    }
}
