/*
 * Shared Compose text style built mostly from default arguments.
 */
package com.gallera.stream;

import androidx.compose.ui.text.TextStyle;

public abstract class PlayerThemeKt {
    public static final TextStyle TNUM = new TextStyle(0L, 0L, null, null, null, 0L, null, 0, 0L, null, null, 16777151);
}
