package com.gallera.stream;

import java.util.ArrayList;

public final class SportLeaders$Category {
    public final String name;
    public final ArrayList leaders;
    public final String title;

    /**
     * Arguments come as name, title, leaders.
     */
    public SportLeaders$Category(String name, String title, ArrayList leaders) { this.name = name; this.title = title; this.leaders = leaders; }
}
