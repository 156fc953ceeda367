package com.gallera.stream;

public final class PanelLogic$DnsSet {
    public final long n;
    public final boolean on;
    public final String provider;
    public final boolean doh;
    public final boolean ipv6;

    /**
     * Stored without checks, so provider may be null and n can be any long.
     */
    public PanelLogic$DnsSet(long n, boolean on, String provider, boolean doh, boolean ipv6) {
        this.n = n;
        this.on = on;
        this.provider = provider;
        this.doh = doh;
        this.ipv6 = ipv6;
    }
}
