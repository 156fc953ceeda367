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
        // Z.inverseOnSurfaceVariant and Z.onSurfaceVariant (Compose colours, whose getters javac can't name)
        return themeMode ? ColorKt.Color(0xFF4A5063L) : ColorKt.Color(0xFF9AA0B2L);

    }
}
