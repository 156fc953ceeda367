/*
 * Describes one menu row with a small id, a label, a trailing string and a chevron flag.
 */
package com.gallera.stream;

public final class MenuEntry {
    public final byte id;
    public final String label;
    public final String trailing;
    public final boolean chevron;

    public MenuEntry(int id, String label, String trailing, boolean chevron) {
        // The int id is narrowed to a byte, so values outside -128..127 wrap; for example, 200 is
        // stored as -56.
        this.id = (byte) id;
        this.label = label;
        this.trailing = trailing;
        this.chevron = chevron;
    }
}
