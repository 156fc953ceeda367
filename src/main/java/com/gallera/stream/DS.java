/*
 * Static design values: packed colors and a small text size, fixed once in the static block, plus
 * a rail width that scales with the volatile railBoost factor.
 */
package com.gallera.stream;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class DS {
    public static final long TextSmall;
    public static final long Overlay1;
    public static final long Overlay2;
    public static final long Overlay3;
    public static final long Overlay4;
    public static final long Hairline;
    public static final long Scrim;
    public static final long TextSoft;
    public static final long Danger;
    public static final long Gold;
    public static final long FocusFill;
    public static final long FocusInk;
    // factor on the rail width; 1 leaves the rail at its base size
    public static volatile float railBoost = 1f;

    static {
        TextUnitKt.getSp(12);
        TextSmall = TextUnitKt.getSp(14);
        TextUnitKt.getSp(16);
        TextUnitKt.getSp(18);
        Overlay1 = ColorKt.Color(352321535);
        Overlay2 = ColorKt.Color(587202559);
        Overlay3 = ColorKt.Color(872415231);
        Overlay4 = ColorKt.Color(1090519039);
        Hairline = ColorKt.Color(452984831);
        // Values past Integer.MAX_VALUE need the long literal; the smaller ones above use the int
        // overload.
        Scrim = ColorKt.Color(2852126720L);
        TextSoft = ColorKt.Color(4292336357L);
        // Same packed value as CB.Error.
        Danger = ColorKt.Color(4294929259L);
        Gold = ColorKt.Color(4294955366L);
        FocusFill = ColorKt.Color(4294967295L);
        FocusInk = ColorKt.Color(4278914841L);
    }

    /**
     * Recomputed on every call as railBoost × tp(56); e.g. a boost of 1.5 gives 1.5 times tp(56),
     * so a new railBoost applies on the next call.
     */
    public static float getSidebarW_D9Ej5fM() {
        float tp = StreamUtils.tp(56);
        return railBoost * tp;

    }
}
