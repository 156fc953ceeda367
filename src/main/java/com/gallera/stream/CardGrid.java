/*
 * Immutable holder of six float sizes from the caller; the constructor stores them as given, in
 * the same order as the fields.
 */
package com.gallera.stream;

// Card sizes and gaps for the catalog grids.
public final class CardGrid {
    public final float land;
    public final float poster;
    public final float chan;
    public final float gap;
    public final float wide;
    public final float posterGap;

    public CardGrid(float land, float poster, float chan, float gap, float wide, float posterGap) {
        this.land = land;
        this.poster = poster;
        this.chan = chan;
        this.gap = gap;
        this.wide = wide;
        this.posterGap = posterGap;
    }
}
