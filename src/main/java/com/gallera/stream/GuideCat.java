/*
 * Immutable guide category with a name, an item list, an icon and optional attributes; the
 * constructor can swap some arguments for fixed defaults.
 */
package com.gallera.stream;

import java.util.List;

public final class GuideCat {
    public final String name;
    public final List<Item> items;
    public final AIcon icon;
    public final int kind;
    public final String group;
    public final String key;
    public final boolean open;
    public final int pl;

    // Bits of defaults select the default value for kind, group, open and pl.
    public GuideCat(String name, List<Item> items, AIcon icon, int kind, String group, String key, boolean open, int pl, int defaults) {
        // name and items are required; a null for either throws at once.
        name.getClass();
        items.getClass();
        // Bit 8 forces kind 0, 16 a null group, 64 open false and 128 pl -1. For example, defaults
        // 136 (128+8) gives kind 0 and pl -1, while group and open come from the arguments.
        int kindValue = (defaults & 8) != 0 ? 0 : kind;
        String groupValue = (defaults & 16) != 0 ? null : group;
        boolean openValue = (defaults & 64) != 0 ? false : open;
        int plValue = (defaults & 128) != 0 ? -1 : pl;
        this.name = name;
        this.items = items;
        this.icon = icon;
        this.kind = kindValue;
        this.group = groupValue;
        this.key = key;
        this.open = openValue;
        this.pl = plValue;
    }
}
