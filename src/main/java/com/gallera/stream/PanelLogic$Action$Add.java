package com.gallera.stream;

/**
 * Carries name and url as given, and neither is checked for null.
 */
public final class PanelLogic$Action$Add extends PanelLogic$Action {
    public final String name;
    public final String url;

    public PanelLogic$Action$Add(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
