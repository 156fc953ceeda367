/*
 * Classifies a tunnel as one of four kinds, paired in an immutable Info with an interface name and
 * a private DNS string.
 */
package com.gallera.stream;

public final class NetTunnel {
    public static enum Kind {
        PANEL_VPN,
        OTHER_VPN,
        OTHER_DNS_APP,
        NONE
    }

    public static final class Info {
        public final NetTunnel.Kind kind;
        public final String iface;
        public final String privateDns;

        public Info(NetTunnel.Kind kind, String iface, String privateDns) {
            this.kind = kind;
            this.iface = iface;
            this.privateDns = privateDns;
        }
    }
}
