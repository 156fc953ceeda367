/*
 * Bundles an Item with its title, number, EPG and badge lists and a tunnel value in final fields.
 * The getClass calls throw NullPointerException if title or either list is null.
 */
package com.gallera.stream;

import java.util.List;

public final class OsdSnap {
    public final Item item;
    public final String title;
    public final int number;
    public final List epg;
    public final List badges;
    public final int tunnel;

    public OsdSnap(Item item, String title, int number, List epg, List badges, int tunnel) {
        title.getClass();
        epg.getClass();
        badges.getClass();
        this.item = item;
        this.title = title;
        this.number = number;
        this.epg = epg;
        this.badges = badges;
        this.tunnel = tunnel;
    }
}
