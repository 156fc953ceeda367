package com.gallera.stream;

import java.util.ArrayList;

public final class PanelLogic$Pl {
    public final String name;
    public final String host;
    public final ArrayList hosts;
    public final String user;
    public final String pass;
    public final String id;
    public final long refreshVersion;
    public final boolean hidden;

    /**
     * Host and hosts are separate fields, and nothing here keeps host inside hosts. The hosts list
     * is kept by reference.
     */
    public PanelLogic$Pl(String name, String host, ArrayList hosts, String user, String pass, String id, long refreshVersion, boolean hidden) {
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
