/*
 * Holds one sport player's details: name, photo, flag, team with logo, and two lists of string
 * pairs (facts and titled stats), plus a static cache map.
 */
package com.gallera.stream;

import java.util.HashMap;
import java.util.ArrayList;

import kotlin.Pair;

public abstract class SportPlayer {
    /**
     * Maps a string key to a Long paired with a Detail. It is a plain HashMap with no locking.
     */
    public static final HashMap<String, Pair<Long, Detail>> cache = new HashMap();

    public static final class Detail {
        public final String flag;
        /**
         * Each entry is a pair of strings. The list is stored as given, not copied.
         */
        public final ArrayList<Pair<String, String>> facts;
        public final ArrayList<Pair<String, String>> stats;
        public final String statsTitle;
        public final String photo;
        public final String name;
        public final String team;
        public final String teamLogo;

        public Detail(String name, String photo, String flag, String team, String teamLogo, ArrayList<Pair<String, String>> facts, String statsTitle, ArrayList<Pair<String, String>> stats)
 {
            this.name = name;
            this.photo = photo;
            this.flag = flag;
            this.team = team;
            this.teamLogo = teamLogo;
            this.facts = facts;
            this.statsTitle = statsTitle;
            this.stats = stats;
        }
    }
}
