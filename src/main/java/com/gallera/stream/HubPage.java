/*
 * Empty base type for the pages HubCtx opens through HubNav.
 */
package com.gallera.stream;

public abstract class HubPage {
    /*
     * Hub page for one league, which must be non-null.
     */
    public static final class League extends HubPage {
        public final SportData.League l;

        public League(SportData.League l) {
            l.getClass();
            this.l = l;
        }
    }

    /*
     * Hub page for one game, opened by HubCtx.open; the game is required.
     */
    public static final class Match extends HubPage {
        public final SportData.Game g;

        public Match(SportData.Game g) {
            g.getClass();
            this.g = g;
        }
    }

    /*
     * Hub page for one player within a league, identified by id and carrying a name; all three values
     * must be non-null or the constructor throws.
     */
    public static final class Player extends HubPage {
        public final SportData.League l;
        public final String id;
        public final String name;
        public Player(SportData.League l, String id, String name) {
            l.getClass();
            id.getClass();
            name.getClass();
            this.l = l;
            this.id = id;
            this.name = name;
        }
    }
    /*
     * Hub page for a team within a league; only the league is null-checked.
     */
    public static final class Team extends HubPage {
        public final SportData.League l;
        public final SportData.Team t;

        public Team(SportData.League l, SportData.Team t) {
            l.getClass();
            this.l = l;
            this.t = t;
        }
    }
    /*
     * Page that HubCtx.watch opens when no channel resolves for the game.
     */
    public static final class Watch extends HubPage {
        public final SportData.Game g;
        public Watch(SportData.Game g) {
            g.getClass();
            this.g = g;
        }
    }
}
