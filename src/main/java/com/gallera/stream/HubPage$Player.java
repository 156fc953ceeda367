/*
 * Hub page for one player within a league, identified by id and carrying a name; all three values
 * must be non-null or the constructor throws.
 */
package com.gallera.stream;

public final class HubPage$Player extends HubPage {
    public final SportData$League l;
    public final String id;
    public final String name;

    public HubPage$Player(SportData$League l, String id, String name) {
        l.getClass();
        id.getClass();
        name.getClass();
        this.l = l;
        this.id = id;
        this.name = name;
    }
}
