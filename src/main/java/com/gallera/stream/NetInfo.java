/*
 * Holds an immutable pair of strings, isp and dns, set once by the constructor.
 */
package com.gallera.stream;

public final class NetInfo {
    public static final class Info {
        public final String isp;
        public final String dns;

        public Info(String isp, String dns) {
            this.isp = isp;
            this.dns = dns;
        }
    }
}
