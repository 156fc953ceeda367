/*
 * Immutable named preset of two int values, fill and highlight, fixed at construction.
 */
package com.gallera.stream;

public final class AccentPreset {
    public final String name;
    public final int fill;
    public final int highlight;

    public AccentPreset(String name, int fill, int highlight) {
        this.name = name;
        this.fill = fill;
        this.highlight = highlight;
    }
}
