/*
 * Immutable row holding a header string and an Episode.
 */
package com.gallera.stream;

public final class EpRow {
    public final String header;
    public final Episode ep;

    public EpRow(String header, Episode ep) {
        this.header = header;
        this.ep = ep;
    }
}
