/*
 * Immutable row of id, label, count and an enabled flag; the constructor takes count first, unlike
 * the field order.
 */
package com.gallera.stream;

public final class CatRow {
    public final String id;
    public final String label;
    public final int count;
    public final boolean enabled;

    public CatRow(int count, String id, String label, boolean enabled) {
        this.id = id;
        this.label = label;
        this.count = count;
        this.enabled = enabled;
    }
}
