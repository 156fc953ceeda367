package com.gallera.stream;

// A selectable variant with a label and a memo to tell near-identical entries apart.
public final class AltChoice {
    public final Variant v;
    public final String name;
    public final String memo;

    /**
     * All three values are stored as passed, with no null or blank checks.
     */
    public AltChoice(Variant v, String name, String memo) {
        this.v = v;
        this.name = name;
        this.memo = memo;
    }
}
