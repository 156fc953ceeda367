/*
 * Holds a DNS answer as two final fields: the resolved addresses and their TTL.
 */
package com.gallera.stream;

import java.net.InetAddress;
import java.util.List;

public final class DnsCodec {
    public static final class Answer {
        public final List<InetAddress> addrs;
        public final int ttl;

        /**
         * The TTL comes before the address list here, the reverse of the field order.
         */
        public Answer(int ttl, List<InetAddress> addrs) {

            this.addrs = addrs;
            this.ttl = ttl;
        }
    }
}
