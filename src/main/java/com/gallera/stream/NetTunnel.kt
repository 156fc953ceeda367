package com.gallera.stream

/**
 * What carries the device's traffic: the provider's WireGuard tunnel, another app's VPN, a
 * DNS-changer app that poses as a VPN, or nothing. Mem.info fills [Info].
 * NetTunnel$Kind.java and NetTunnel$Info.java are the compiled rendering of these two classes.
 */
object NetTunnel {
    // Declaration order fixes the ordinal values (NetStateCard branches on them): do not reorder.
    enum class Kind { PANEL_VPN, OTHER_VPN, OTHER_DNS_APP, NONE }

    // Kind and both strings are stored as passed. iface is the VPN's interface, privateDns the
    // host name of Android's private DNS when it is set; both are null when absent.
    class Info(@JvmField val kind: Kind, @JvmField val iface: String?, @JvmField val privateDns: String?)
}
