package com.gallera.stream;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.List;

/** Zuletzt geholte Spiel-Daten, snapshot-fest gehalten. */
public abstract class SportFeed {
    /** Key = Spiel-Schlüssel, Wert = zuletzt geholtes Spiel. */
    public static final SnapshotStateMap<String, SportData.Game> latest = new SnapshotStateMap();

    /** Hängt neue/aktualisierte Spiele an (nach einem Abruf). */
    public static void put(List<SportData.Game> games) {
        games.getClass();
        // The whole map is cleared once it holds more than 4000 entries, before adding. It can
        // therefore exceed 4000 by one batch.
        if (latest.size() > 4000) latest.clear();           // RAM-Deckel
        for (SportData.Game game : (List<SportData.Game>) games) {
            // A game with the same key replaces the earlier one.
            latest.put(game.getKey(), game);
        }
    }

    public static final class State {
        public final List<SportData.Game> games;                                      // bisher geladene Spiele
        public final int total;
        public final boolean failed;
        public final int done;
        /**
         * The constructor takes games, done, total, failed, which is not the field order.
         */
        public State(List<SportData.Game> games,
 int done, int total, boolean failed) { this.games = games; this.done = done; this.total = total; this.failed = failed; }
    }
}
