package com.gallera.stream

/**
 * Types of the panel configuration read by PanelSync.open, and the regexes it uses.
 * PanelLogic.java and the PanelLogic$*.java files are the compiled rendering of this object.
 */
object PanelLogic {
    /** Accepts six upper-case hex pairs joined by colons, so lower-case hex fails. */
    @JvmField val ID = Regex("^[0-9A-F]{2}(:[0-9A-F]{2}){5}$")
    /** Groups 1 to 3: host, user and password of an Xtream stream or playlist URL. */
    @JvmField val STREAM = Regex("^(https?://[^/]+)/(?:(?:live|movie|series|timeshift)/)?([^/?#]+)/([^/?#]+)/")

    /** A change to the playlist rows that apply() carries out. */
    sealed class Action {
        class Add(@JvmField val name: String, @JvmField val url: String) : Action()
        // Parameter order is name, index, url.
        class Update(@JvmField val name: String, @JvmField val index: Int, @JvmField val url: String) : Action()
    }

    /** A playlist of the panel: main host plus spare hosts, keyed by its user everywhere. */
    class Pl(
        @JvmField val name: String,
        @JvmField val host: String,
        @JvmField val hosts: List<String>,
        @JvmField val user: String,
        @JvmField val pass: String,
        @JvmField val id: String,
        @JvmField val refreshVersion: Long,
        @JvmField val hidden: Boolean,
    )

    /** An announcement; expires in epoch seconds (0 = never), showSec 0 = sticky. */
    class Ann(
        @JvmField val id: Long,
        @JvmField val title: String,
        @JvmField val body: String,
        @JvmField val expires: Long,
        @JvmField val showSec: Int,
    )

    /** DNS settings pushed by the panel; applied once per counter n. */
    class DnsSet(
        @JvmField val n: Long,
        @JvmField val on: Boolean,
        @JvmField val provider: String,
        @JvmField val doh: Boolean,
        @JvmField val ipv6: Boolean,
    )

    /** Player settings pushed by the panel; applied once per counter n. A null field is left as it is. */
    class ClientSet(
        @JvmField val n: Long,
        @JvmField val buffer: String?,
        @JvmField val passthrough: Boolean?,
        @JvmField val autoFps: Boolean?,
    )

    /**
     * A verified configuration. The fourth argument (status) has no field. The lists are kept by
     * reference.
     */
    class Config(
        @JvmField val id: String,
        @JvmField val ts: Long,
        @JvmField val known: Boolean,
        @Suppress("UNUSED_PARAMETER") status: String,
        @JvmField val playlists: ArrayList<Pl>,
        @JvmField val announcements: ArrayList<Ann>,
        @JvmField val diagRequest: String,
        @JvmField val vpn: PanelVpn.Profile?,
        @JvmField val reports: List<Pair<String, String>>,
        @JvmField val update: PanelUpdate.Upd?,
        @JvmField val resetAt: Long,
        @JvmField val vpnOff: String,
        @JvmField val backup: Boolean,
        @JvmField val epgRefresh: Long,
        @JvmField val token: String,
        @JvmField val live: String,
        @JvmField val restart: Long,
        @JvmField val restartAt: Long,
        @JvmField val clientSet: ClientSet?,
        @JvmField val dnsSet: DnsSet?,
        @JvmField val domainReq: Pair<String, List<String>>?,
    )
}
