/*
 * Pairs a long day value with one EpgEntry.
 */
package com.gallera.stream;

public final class GuideDayRow {
    public final long day;
    public final EpgEntry e;

    public GuideDayRow(long day, EpgEntry e) {
        this.day = day;
        this.e = e;
    }
}
