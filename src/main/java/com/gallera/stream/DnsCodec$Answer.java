package com.gallera.stream;

import java.util.List;

public final class DnsCodec$Answer {
    public final List addrs;
    public final int ttl;

    /**
     * The constructor takes ttl first, opposite to the field order, and addrs is stored without a
     * copy.
     */
    public DnsCodec$Answer(int ttl, List addrs) {
        this.addrs = addrs;
        this.ttl = ttl;
    }
}
