/*
 * Immutable entry pairing an AIcon with title and sub strings.
 */
package com.gallera.stream;

public final class Cat {
    public final AIcon icon;
    public final String title;
    public final String sub;

    public Cat(AIcon icon, String title, String sub) {
        this.icon = icon;
        this.title = title;
        this.sub = sub;
    }
}
