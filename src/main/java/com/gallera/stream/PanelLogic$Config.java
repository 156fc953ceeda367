package com.gallera.stream;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Both ArrayLists and reports are kept by reference, so changing the passed lists changes this
 * config.
 */
public final class PanelLogic$Config {
    public final String id;
    public final long ts;
    public final boolean known;
    public final ArrayList playlists;
    public final ArrayList announcements;
    public final String diagRequest;
    public final PanelVpn$Profile vpn;
    public final List reports;
    public final PanelUpdate$Upd update;
    public final long resetAt;
    public final String vpnOff;
    public final boolean backup;
    public final long epgRefresh;
    public final String token;
    public final String live;
    public final long restart;
    public final long restartAt;
    public final Catchup$Saved clientSet;
    public final PanelLogic$DnsSet dnsSet;
    public final Pair domainReq;

    /**
     * The fourth argument, extra, has no field, while the other twenty arguments map one-to-one
     * onto fields. Nothing here is validated or null-checked, so argument order must match
     * exactly.
     */
    public PanelLogic$Config(String id, long ts, boolean known, String extra, ArrayList playlists, ArrayList announcements, String diagRequest, PanelVpn$Profile vpn, List reports, PanelUpdate$Upd update, long resetAt, String vpnOff, boolean backup, long epgRefresh, String token, String live, long restart, long restartAt, Catchup$Saved clientSet, PanelLogic$DnsSet dnsSet, Pair domainReq) {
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
