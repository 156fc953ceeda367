/*
 * Immutable descriptor of a Kind and group name with an int count, a long offset and an int
 * length; the constructor's casts leave every value unchanged.
 */
package com.gallera.stream;

public final class VodCat {
    public final Kind kind;
    public final String group;
    public final int count;
    public final long off;
    public final int len;

    public VodCat(Kind kind, String group, int count, long off, int len){
        super();
        this.kind=(Kind)kind;
        this.group = (String) (group);
        this.count = (int) (count);
        this.off = (long) (off);
        this.len = (int) (len);
    }
}
