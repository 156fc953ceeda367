/*
 * Defines configuration data shapes and two regexes for checking identifiers and stream URLs.
 * Config aggregates Pl playlists, Ann entries, DnsSet and ClientSet values and many other
 * settings. Action either adds a name and URL or replaces one at an index. Every class only stores
 * its constructor arguments, without checks or copies.
 */
package com.gallera.stream;

import kotlin.text.Regex;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;

public abstract class PanelLogic {
    /**
     * Accepts exactly six colon-separated pairs of uppercase hex digits. 0A:1B:2C:3D:4E:5F
     * matches, while lowercase letters or dashes fail.
     */
    public static final Regex ID = new Regex("^[0-9A-F]{2}(:[0-9A-F]{2}){5}$");
    public static final Regex STREAM = new Regex("^(https?://[^/]+)/(?:(?:live|movie|series|timeshift)/)?([^/?#]+)/([^/?#]+)/");

    public static abstract class Action {
        public static final class Add extends Action {
            public final String name;
            public final String url;

            public Add(String name, String url) {
                this.name = name;
                this.url = url;
            }
        }

        public static final class Update extends Action {
            public final int index;
            public final String name;
            public final String url;

            /**
             * The parameter order is name, index, url, which differs from the field order; Add
             * takes name then url.
             */
            public Update(String name, int index, String url) {
                this.index = index;
                this.name = name;
                this.url = url;
            }
        }
    }

    /**
     * Element type of Config.announcements; the fields hold the constructor arguments unchanged.
     */
    public static final class Ann {
        public final long id;
        public final String title;
        public final String body;
        public final long expires;
        public final int showSec;

        public Ann(long id, String title, String body, long expires, int showSec) {
            this.id = id;
            this.title = title;
            this.body = body;
            this.expires = expires;
            this.showSec = showSec;
        }
    }

    public static final class Config {
        public final String id;
        public final long ts;
        public final boolean known;
        public final ArrayList<Pl> playlists;
        public final ArrayList<Ann> announcements;
        public final String diagRequest;
        public final PanelVpn.Profile vpn;
        public final List<Pair<String, String>> reports;
        public final PanelUpdate.Upd update;
        public final long resetAt;
        public final String vpnOff;
        public final boolean backup;
        public final long epgRefresh;
        public final String token;
        public final String live;
        public final long restart;
        public final long restartAt;
        public final ClientSet clientSet;
        public final PanelLogic.DnsSet dnsSet;
        public final Pair<String, List<String>> domainReq;

        /**
         * Takes twenty-one positional arguments, and some adjacent ones share a type, such as
         * token and live or restart and restartAt, so a swapped pair still compiles. Nothing is
         * validated, so any reference field may be null.
         */
        public Config(String id, long ts, boolean known, String extra, ArrayList<Pl> playlists, ArrayList<Ann> announcements, String diagRequest, PanelVpn.Profile vpn, List<Pair<String, String>> reports, PanelUpdate.Upd update, long resetAt, String vpnOff, boolean backup, long epgRefresh, String token, String live, long restart, long restartAt, ClientSet clientSet, PanelLogic.DnsSet dnsSet, Pair<String, List<String>> domainReq) {
            this.id = id;
            this.ts = ts;
            this.known = known;
            this.playlists = playlists;
            this.announcements = announcements;
            this.diagRequest = diagRequest;
            this.vpn = vpn;
            this.reports = reports;
            this.update = update;
            this.resetAt = resetAt;
            this.vpnOff = vpnOff;
            this.backup = backup;
            this.epgRefresh = epgRefresh;
            this.token = token;
            this.live = live;
            this.restart = restart;
            this.restartAt = restartAt;
            this.clientSet = clientSet;
            this.dnsSet = dnsSet;
            this.domainReq = domainReq;
        }
    }

    /**
     * Only provider can be null; the other four fields are primitives.
     */
    public static final class DnsSet {
        public final long n;
        public final boolean on;
        public final String provider;
        public final boolean doh;
        public final boolean ipv6;

        public DnsSet(long n, boolean on, String provider, boolean doh, boolean ipv6) {
            this.n = n;
            this.on = on;
            this.provider = provider;
            this.doh = doh;
            this.ipv6 = ipv6;
        }
    }

    /**
     * host and hosts are stored independently, so nothing here guarantees that host appears in
     * hosts.
     */
    public static final class Pl {
        public final String name;
        public final String host;
        public final ArrayList<String> hosts;
        public final String user;
        public final String pass;
        public final String id;
        public final long refreshVersion;
        public final boolean hidden;

        public Pl(String name, String host, ArrayList<String> hosts,
 String user, String pass, String id, long refreshVersion, boolean hidden) {
            this.name = name;
            this.host = host;
            this.hosts = hosts;
            this.user = user;
            this.pass = pass;
            this.id = id;
            this.refreshVersion = refreshVersion;
            this.hidden = hidden;
        }
    }

    /** Player settings pushed by the panel; applied once per counter n. A null field is left as it is. */
    public static final class ClientSet {
        public final long n;
        public final String buffer;
        public final Boolean passthrough;
        public final Boolean autoFps;

        public ClientSet(long n, String buffer, Boolean passthrough, Boolean autoFps) {
            this.n = n;
            this.buffer = buffer;
            this.passthrough = passthrough;
            this.autoFps = autoFps;
        }
    }
}
