package com.gallera.stream;

public final class SportLeaders$Leader {
    public final String name;
    public final String id;
    public final String value;
    public final String detail;
    public final String team;
    public final String teamLogo;

    public SportLeaders$Leader(String name, String id, String team, String teamLogo, String value, String detail) {
        // value must not be null and throws here if it is. The other fields may be null.
        value.getClass();
        this.name = name;
        this.id = id;
        this.team = team;
        this.teamLogo = teamLogo;
        this.value = value;
        this.detail = detail;
    }
}
