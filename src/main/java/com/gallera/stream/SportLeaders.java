/*
 * Plain holders for sport leader boards, each a named, titled category of leaders with team and
 * logo strings, plus a static cache map.
 */
package com.gallera.stream;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

public abstract class SportLeaders {
    /**
     * Maps a string key to a Long paired with the category list. It is a plain HashMap with no
     * locking.
     */
    public static final HashMap<String, Pair<Long, List<Category>>> cache = new HashMap();

    public static final class Category {
        public final String name;
        public final List<Leader> leaders;
        public final String title;

        public Category(String name, String title, List<Leader> leaders)
 { this.name = name; this.title = title; this.leaders = leaders; }
    }

    public static final class Leader {
        public final String name;
        public final String id;
        public final String value;
        public final String detail;
        public final String team;
        public final String teamLogo;

        public Leader(String name, String id, String team, String teamLogo, String value, String detail) {
            // Only value is checked for null here: a null value throws. The other fields may be
            // null.
            value.getClass();
            this.name = name;
            this.id = id;
            this.team = team;
            this.teamLogo = teamLogo;
            this.value = value;
            this.detail = detail;
        }
    }
}
