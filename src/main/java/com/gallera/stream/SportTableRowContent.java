/*
 * Draws one league table row from ready-made strings. The stored values and change flags are
 * captured when it is built and passed to QrUiKt.TRow each time the lambda is invoked.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Tabellen-Zeile: Pos | Logo | Name | SP | S | U | N | Tordiff | Pkt. */
public final class SportTableRowContent implements Function2 {
    public final String losses;
    public final String diff;
    public final String name;
    public final String rank;
    public final String wins;
    public final String pts;
    public final String logo;
    /**
     * Passed as is to TRow, which decides how it is shown.
     */
    public final boolean highlight;
    public final String draws;
    /**
     * The caller's change flags. invoke ORs 1 into them before passing them through
     * Updater.updateChangedFlags.
     */
    public final int flags;
    public final String played;

    public SportTableRowContent(String rank, String logo, String name, String played, String wins, String draws, String losses, String diff, String pts, boolean highlight, int flags) {
        this.rank = rank;
        this.logo = logo;
        this.name = name;
        this.played = played;
        this.wins = wins;
        this.draws = draws;
        this.losses = losses;
        this.diff = diff;
        this.pts = pts;
        this.highlight = highlight;
        this.flags = flags;
    }

    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        int changedFlags = Updater.updateChangedFlags(this.flags | 1);
        QrUiKt.TRow(this.rank, this.logo, this.name, this.played, this.wins, this.draws, this.losses, this.diff, this.pts, this.highlight, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
