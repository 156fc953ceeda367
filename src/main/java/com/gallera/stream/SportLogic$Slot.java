package com.gallera.stream;

/**
 * live is true exactly when prog starts at or before the now passed to slots.
 */
public final class SportLogic$Slot {
    public final Item ch;
    public final EpgEntry prog;
    public final boolean live;                                            // läuft JETZT, nicht „kommend"

    public SportLogic$Slot(Item item, EpgEntry entry, boolean live) {
        this.ch = item;
        this.prog = entry;
        this.live = live;
    }
}
