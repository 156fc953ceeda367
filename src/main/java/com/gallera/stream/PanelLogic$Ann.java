package com.gallera.stream;

public final class PanelLogic$Ann {
    public final long id;
    public final String title;
    public final String body;
    public final long expires;
    public final int showSec;

    /**
     * There are no range checks, so a negative showSec or a past expires is stored unchanged.
     */
    public PanelLogic$Ann(long id, String title, String body, long expires, int showSec) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.expires = expires;
        this.showSec = showSec;
    }
}
