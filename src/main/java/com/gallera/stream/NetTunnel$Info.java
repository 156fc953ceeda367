package com.gallera.stream;

/**
 * Kind and both strings are stored as passed, with no null checks.
 */
public final class NetTunnel$Info {
    public final NetTunnel$Kind kind;
    public final String iface;
    public final String privateDns;

    public NetTunnel$Info(NetTunnel$Kind kind, String iface, String privateDns) {
        this.kind = kind;
        this.iface = iface;
        this.privateDns = privateDns;
    }
}
