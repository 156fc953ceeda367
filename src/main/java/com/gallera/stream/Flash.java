/*
 * Immutable message holder pairing an icon and text with a sticky flag.
 */
package com.gallera.stream;

public final class Flash {
    public final PIcon icon;
    public final String text;
    public final boolean sticky;

    public Flash(PIcon icon, String text, boolean sticky) {
        this.icon = icon;
        this.text = text;
        this.sticky = sticky;
    }
}
