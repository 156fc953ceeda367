package com.gallera.stream;

import java.util.ArrayList;

public final class SportPlayer$Detail {
    public final String flag;
    public final ArrayList facts;
    public final ArrayList stats;
    public final String statsTitle;
    public final String photo;
    public final String name;
    public final String team;
    public final String teamLogo;

    /**
     * Constructor order is name, photo, flag, team, teamLogo, facts, statsTitle, stats, which is
     * not the field order.
     */
    public SportPlayer$Detail(String name, String photo, String flag, String team, String teamLogo, ArrayList facts, String statsTitle, ArrayList stats) {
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
