/*
 * Immutable labeled span from start to end, compared by value: equals and hashCode both use label,
 * start and end, so equal segments hash alike and can serve as map keys or set members.
 */
package com.gallera.stream;

/**
 * Segment nommé entre deux positions.
 */
public final class Seg {
    public final String label;
    public final long start;
    public final long end;

    public Seg(long start, long end, String label) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Seg)) {
            return false;
        }
        Seg segment = (Seg) obj;
        // label is dereferenced here and in hashCode, so a null label throws.
        return this.label.equals(segment.label) && this.start == segment.start && this.end == segment.end;
    }

    @Override
    public final int hashCode() {
        int m = (this.label.hashCode() * 31 + Long.hashCode(this.start)) * 31;
        return Long.hashCode(this.end) + m;
    }

    @Override
    public final String toString() {
        return "Seg(label=" + this.label + ", start=" + this.start + ", end=" + this.end + ")";
    }
}
