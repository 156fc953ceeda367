/*
 * Presents a read-only list of Episode objects that are stored column by column in parallel
 * arrays, and builds each Episode on demand in get. Index i takes its packed season and episode
 * from se and its title prefix from pre, through preIdx or pre[0] when preIdx is null. Its title
 * tail is the slice of the shared suf string that ends at sufEnd[i], its quality label comes from
 * Q through q, and its variants come from vars. The size is the length of se, so every per-episode
 * array must be at least that long.
 */
package com.gallera.stream;

import java.util.List;
import java.util.RandomAccess;

import kotlin.collections.AbstractList;
import kotlin.collections.EmptyList;

public final class EpisodeTable extends AbstractList<Episode> implements RandomAccess {
    /**
     * Index 0 is null, so a q value of 0 gives an Episode with no quality label.
     */
    public static final String[] Q = {null, "HD", "FHD", "4K"};
    public final int[] se;
    public final String[] pre;
    public final byte[] preIdx;
    public final String suf;
    public final int[] sufEnd;
    public final byte[] q;
    public final List[] vars;
    public final int seasonCount;

    public EpisodeTable(int[] se, String[] pre, byte[] preIdx, String suf, int[] sufEnd, byte[] q, List[] vars, int seasonCount) {
        super();
        this.se = se;
        this.pre = pre;
        this.preIdx = preIdx;
        this.suf = suf;
        this.sufEnd = sufEnd;
        this.q = q;
        this.vars = vars;
        this.seasonCount = seasonCount;
    }

    @Override
    public final boolean contains(Object obj) {
        // Non-Episode arguments are rejected before the superclass search runs.
        if (!(obj instanceof Episode)) {
            return false;
        }
        return super.contains((Episode) obj);
    }

    @Override
    public final Episode get(int i) {
        int packed = this.se[i];
        // The low 16 bits hold the episode number and the high 16 the season; for example
        // 0x00030005 gives season 3, episode 5.
        int episode = packed & 65535;
        // sufEnd holds cumulative end offsets, so each tail starts where the previous one ended,
        // and index 0 starts at 0.
        int start = i == 0 ? 0 : this.sufEnd[i - 1];
        byte[] preIdx = this.preIdx;
        String prefix = this.pre[preIdx != null ? preIdx[i] : (byte) 0];
        int season = packed >>> 16;
        String label = M3uParser.INSTANCE.epTitle(episode);
        String title = prefix + this.suf.substring(start, this.sufEnd[i]);
        List[] vars = this.vars;
        List list = vars != null ? vars[i] : null;
        if (list == null) {
            list = EmptyList.INSTANCE;
        }
        return new Episode(season, episode, label, title, list, Q[this.q[i]], null);
    }

    @Override
    public final int getSize() {
        return this.se.length;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Episode)) {
            return -1;
        }
        return super.indexOf((Episode) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Episode)) {
            return -1;
        }
        return super.lastIndexOf((Episode) obj);
    }
}
