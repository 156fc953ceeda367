/*
 * Collects player-overlay constants: colours as packed Compose colour longs, some built from
 * literals and some copied from DS, plus five layout sizes as floats. Every field is static final
 * and set once when the class initialises.
 */
package com.gallera.stream;

import androidx.compose.ui.graphics.ColorKt;

public abstract class PT {
    public static final long T2 = ColorKt.Color(4290297292L);
    public static final long Live = ColorKt.Color(4294916956L);
    public static final long Gold = DS.Gold;
    public static final long Ink = ColorKt.Color(4278914066L);
    public static final long PanelBorder;
    public static final long BtnSoft;
    public static final long BtnGlass;
    public static final long BtnGlassLine;
    public static final long Track;
    public static final long Buffered;
    public static final long ScrimTop;
    public static final long ScrimBottom;
    public static final float MarginX;
    public static final float MarginY;
    public static final float BtnSize;
    public static final float BtnGap;
    public static final float RowGap;

    static {
        // These two results, like the one just before BtnSoft, are not stored in any field.
        ColorKt.Color(4282139222L);
        ColorKt.Color(4061205280L);
        PanelBorder = DS.Overlay1;
        ColorKt.Color(620756991);
        BtnSoft = ColorKt.Color(3438079473L);
        BtnGlass = ColorKt.Color(2566914048L);
        BtnGlassLine = ColorKt.Color(956301311);
        Track = DS.Overlay3;
        Buffered = ColorKt.Color(1811939327);
        ScrimTop = ColorKt.Color(3422552064L);
        ScrimBottom = ColorKt.Color(3858759680L);
        // The sizes are plain floats with no unit attached, so callers decide how to convert them.
        MarginX = 56.0f;
        MarginY = 32.0f;
        BtnSize = 50.0f;
        BtnGap = 16.0f;
        RowGap = 4.0f;
    }
}
