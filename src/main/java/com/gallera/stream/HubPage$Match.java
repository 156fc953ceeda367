/*
 * Hub page for one game, opened by HubCtx.open; the game is required.
 */
package com.gallera.stream;

public final class HubPage$Match extends HubPage {
    public final SportData$Game g;

    public HubPage$Match(SportData$Game g) {
        g.getClass();
        this.g = g;
    }
}
