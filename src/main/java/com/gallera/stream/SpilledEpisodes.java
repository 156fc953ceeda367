/*
 * A list of episodes whose data stays in a file region until it is read. Size and emptiness come
 * from the stored count without touching the file. Element access and iteration go through real(),
 * which loads the list and holds it behind a soft reference, so the collector may drop it and a
 * later call reloads it. A failed load is remembered, and from then on the list acts as empty.
 */
package com.gallera.stream;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.AbstractList;
import kotlin.collections.EmptyList;

public final class SpilledEpisodes extends AbstractList<Episode> {
    public final int len;
    public final File file;
    public final int count;
    public final long off;
    /**
     * Set once a load throws or yields null. From then on real() returns an empty list and
     * getSize() returns 0, with no retry.
     */
    public volatile boolean failed;
    public final int seasonCount;
    /**
     * Holds the last loaded list. It is volatile, so a list loaded on one thread is visible to the
     * others.
     */
    public volatile SoftReference ref;

    public SpilledEpisodes(File file, long off, int len, int count, int seasonCount) {
        super();
        this.file = file;
        this.off = off;
        this.len = len;
        this.count = count;
        this.seasonCount = seasonCount;
    }
/**
 * A non-Episode argument returns false without loading. An Episode search walks the elements and
 * so goes through real().
 */
@Override public final boolean contains(Object object) { return object instanceof Episode ? super.contains((Episode) object) : false; }
/**
 * Equality depends only on file and offset. len, count and seasonCount play no part, which matches
 * hashCode below.
 */
public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof SpilledEpisodes) {
            return ((SpilledEpisodes) other).file.equals(this.file) && ((SpilledEpisodes) other).off == this.off;
        }
        return false;
    }
public final int hashCode() { return Long.hashCode(this.off) + ((this.file.hashCode() * 31)); }
@Override public final int indexOf(Object object) { return object instanceof Episode ? super.indexOf((Episode) object) : -1; }
@Override public final int lastIndexOf(Object object) { return object instanceof Episode ? super.lastIndexOf((Episode) object) : -1; }
/** Liest die Episoden bei Bedarf aus der Datei und hält sie weich im Speicher. */
public final List real() {
        SoftReference softReference = this.ref;
        List list = softReference != null ? (List) softReference.get() : null;
        if (list != null) {
            return list;
        }
        // Returned both for an earlier failure and for a failure right now, so callers never
        // receive null.
        EmptyList emptyList = EmptyList.INSTANCE;
        if (this.failed) {
            return emptyList;
        }
        try {
            // An exception and a null result are handled alike: both mark the list as failed.
            list = StreamUtils.read$app(this.file, this.off, this.len);
        } catch (Throwable unused) {
            list = null;
        }
        if (list == null) {
            this.failed = true;
            return emptyList;
        }
        this.ref = new SoftReference(list);
        return list;
    }
public final int getSize() {
        if (this.failed) {
            return 0;
        }
        SoftReference softReference = this.ref;
        List list = softReference != null ? (List) softReference.get() : null;
        // Before the first load, or after the soft reference has been cleared, the stored count is
        // used. This can differ from the size of the list once loaded.
        return list != null ? list.size() : this.count;
    }
/**
 * Reads only the size, so checking emptiness never opens the file.
 */
public final boolean isEmpty() { return getSize() == 0; }
public final Episode get(int i) { return (Episode) real().get(i); }
public final Iterator iterator() { return real().iterator(); }
public final ListIterator listIterator() { return real().listIterator(); }
public final ListIterator listIterator(int i) { return real().listIterator(i); }
}
