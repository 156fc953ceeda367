package com.gallera.stream;

public final class PlayError$Account {
    public final String status;
    public final long exp;
    public final int active;
    public final int max;

    /**
     * Parameter order is active, max, exp, status, the reverse of the field order.
     */
    public PlayError$Account(int active, int max, long exp, String status) {
        this.status = status;
        this.exp = exp;
        this.active = active;
        this.max = max;
    }
}
