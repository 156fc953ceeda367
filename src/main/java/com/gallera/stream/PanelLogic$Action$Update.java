package com.gallera.stream;

public final class PanelLogic$Action$Update extends PanelLogic$Action {
    public final int index;
    public final String name;
    public final String url;

    /**
     * Parameter order is name, index, url, which differs from the field order.
     */
    public PanelLogic$Action$Update(String name, int index, String url) {
        this.index = index;
        this.name = name;
        this.url = url;
    }
}
