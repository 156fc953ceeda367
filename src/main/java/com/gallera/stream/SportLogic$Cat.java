package com.gallera.stream;

import kotlin.text.Regex;

public final class SportLogic$Cat {
    public final Regex re;                                           // Schlüsselwort-Match
    public final String name;

    /**
     * re comes from rx, so matching ignores case.
     */
    public SportLogic$Cat(String name, Regex re) {
        this.name = name;
        this.re = re;
    }
}
