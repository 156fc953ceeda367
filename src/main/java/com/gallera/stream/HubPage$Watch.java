/*
 * Page that HubCtx.watch opens when no channel resolves for the game.
 */
package com.gallera.stream;

public final class HubPage$Watch extends HubPage {
    public final SportData$Game g;

    public HubPage$Watch(SportData$Game g) {
        g.getClass();
        this.g = g;
    }
}
