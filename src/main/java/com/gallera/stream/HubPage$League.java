/*
 * Hub page for one league, which must be non-null.
 */
package com.gallera.stream;

public final class HubPage$League extends HubPage {
    public final SportData$League l;

    public HubPage$League(SportData$League l) {
        l.getClass();
        this.l = l;
    }
}
