/*
 * Holds a locale shared across threads through a volatile field, starting as German.
 */
package com.gallera.stream;

import java.util.Locale;

public abstract class PlayerLocale {
    public static volatile Locale locale;

    static {
        Locale defaultLocale = Locale.GERMAN;
        defaultLocale.getClass();
        locale = defaultLocale;
    }
}
