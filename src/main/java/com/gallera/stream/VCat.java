/*
 * Immutable category record of a kind, name, item list, two flags, a label, a pl number and a
 * DbRef, with defaults filled in by the constructor.
 */
package com.gallera.stream;

import java.util.List;

public final class VCat {
    public final int kind;
    public final String name;
    public final List<Item> items;
    public final boolean raw;
    public final boolean open;
    public final String label;
    public final int pl;
    public final DbRef db;

    public VCat(int kind, String name, List<Item> items,
 boolean raw, boolean open, String label, int pl, DbRef db, int defaults) {
        // bits of defaults select the default value for open, label, pl and db
        open = (defaults & 16) != 0 ? false : open;
        // Example: defaults = 64 | 128 = 192 gives label = name and pl = -1, while open and db
        // keep the values passed in; bit 16 forces open to false and bit 256 sets db to null.
        label = (defaults & 64) != 0 ? name : label;
        pl = (defaults & 128) != 0 ? -1 : pl;
        db = (defaults & 256) != 0 ? null : db;
        this.kind = kind;
        this.name = name;
        this.items = items;
        this.raw = raw;
        this.open = open;
        this.label = label;
        this.pl = pl;
        this.db = db;
    }
}
