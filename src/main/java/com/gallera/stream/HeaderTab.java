/*
 * Immutable header tab with a label, an icon and an id, plus an onClick callback that must be
 * non-null or the constructor throws.
 */
package com.gallera.stream;

import kotlin.jvm.functions.Function0;

public final class HeaderTab {
    public final String label;
    public final AIcon icon;
    public final String id;
    public final Function0 onClick;

    public HeaderTab(String label, AIcon icon, String id, Function0 onClick) {
        onClick.getClass();
        this.label = label;
        this.icon = icon;
        this.id = id;
        this.onClick = onClick;
    }
}
