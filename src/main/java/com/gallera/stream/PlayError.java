/*
 * Gathers playback error support: a get.php URL regex, a volatile cached Account, a lazily built
 * HTTP client, a status-code test for noAutoRetry, and the Kind, Card and Account types.
 */
package com.gallera.stream;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

import okhttp3.OkHttpClient;

public abstract class PlayError {
    public static final Regex XTREAM = new Regex("^(https?://[^/]+)/get\\.php\\?.*?username=([^&]+).*?password=([^&]+)");
    public static volatile Pair<Long, Account> cached;
    public static final Lazy<OkHttpClient> client;

    static {
        // Built on first access from Net's base client, keeping its settings but using a 5-second
        // connect timeout and a 6-second read timeout.
        Function0<OkHttpClient> initializer = () -> Net.INSTANCE.getBase().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(6, TimeUnit.SECONDS).build();
        client = LazyKt.lazy(initializer);

    }

    /**
     * Returns true for exactly the eight listed codes; 403 gives true and 500 gives false.
     */
    public static boolean noAutoRetry(int code) {
        return code == 401 || code == 403 || code == 404 || code == 410 || code == 451 || code == 458 || code == 509 || code == 884;
    }

    public static enum Kind {
        OFFLINE,
        EXPIRED,
        BANNED,
        SCREENS,
        TOO_MANY,
        DENIED,
        GONE,
        FORMAT,
        SERVER,
        OTHER,
        DEAD
    }

    public static final class Card {
        public final PlayError.Kind kind;
        public final String title;
        public final String body;
        /**
         * Narrowed from int, so values above 127 wrap; for example, 200 becomes -56.
         */
        public final byte retrySec;
        public final boolean canSwitch;

        public Card(PlayError.Kind kind, String title, String body, int retrySec, boolean canSwitch) {
            this.kind = kind;
            this.title = title;
            this.body = body;
            this.retrySec = (byte) retrySec;
            this.canSwitch = canSwitch;
        }
    }

    public static final class Account {
        public final String status;
        public final long exp;
        public final int active;
        public final int max;

        /**
         * The parameter order is active, max, exp, status, unlike the field order.
         */
        public Account(int active, int max, long exp, String status) {
            this.status = status;
            this.exp = exp;
            this.active = active;
            this.max = max;
        }
    }
}
