/*
 * Immutable named preset of three int values, bg, surf and surf2, fixed at construction.
 */
package com.gallera.stream;

public final class BgPreset {
    public final String name;
    public final int bg;
    public final int surf;
    public final int surf2;

    public BgPreset(String name, int bg, int surf, int surf2) {
        this.name = name;
        this.bg = bg;
        this.surf = surf;
        this.surf2 = surf2;
    }
}
