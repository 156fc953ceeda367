package com.gallera.stream;

/**
 * Holds two strings, and neither is checked for null here.
 */
public final class NetInfo$Info {
    public final String isp;
    public final String dns;

    public NetInfo$Info(String isp, String dns) {
        this.isp = isp;
        this.dns = dns;
    }
}
