package com.gallera.stream;

/**
 * Declaration order fixes ordinal values, so reordering the constants changes them.
 */
public enum NetTunnel$Kind {
    PANEL_VPN,
    OTHER_VPN,
    OTHER_DNS_APP,
    NONE
}
