package com.gallera.stream;

import kotlin.Pair;
import kotlin.SynchronizedLazyImpl;
import kotlin.text.Regex;

public abstract class PlayError {
    public static final Regex XTREAM = new Regex("^(https?://[^/]+)/get\\.php\\?.*?username=([^&]+).*?password=([^&]+)");
    public static volatile Pair cached;
    public static final SynchronizedLazyImpl client;

    static {
        Net$$ExternalSyntheticLambda0 initializer = new Net$$ExternalSyntheticLambda0((byte) 11);
        // Built once on first access, and concurrent first calls share one instance.
        client = new SynchronizedLazyImpl(initializer);
    }

    /**
     * Only these eight codes return true; for example, 500 returns false.
     */
    public static boolean noAutoRetry(int code) {
        return code == 401 || code == 403 || code == 404 || code == 410 || code == 451 || code == 458 || code == 509 || code == 884;
    }
}
