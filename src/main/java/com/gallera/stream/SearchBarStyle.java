package com.gallera.stream;

import androidx.compose.ui.graphics.ColorKt;

/** Couleurs de la barre de recherche. */
public abstract class SearchBarStyle {
    public static final int initFlag = 0;
    /** Anneau blanc translucide. */
    public static final long ring = ColorKt.Color(0x4DFFFFFF);

    /**
     * true selects the inverse variant colour and false the regular one.
     */
    public static long hint_vNxB06k(boolean themeMode) {
        return themeMode ? Z.inverseOnSurfaceVariant : Z.onSurfaceVariant;
    }
}
