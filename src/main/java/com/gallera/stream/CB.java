/*
 * Static color values and a rounded shape, each built once at class load and shared by all
 * readers.
 */
package com.gallera.stream;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.ui.graphics.ColorKt;


public abstract class CB {
    /**
     * Literals above Integer.MAX_VALUE need the long form; Color reads the value as packed 32-bit
     * ARGB.
     */
    public static final long Text = ColorKt.Color(4294112760L);
    public static final long TextDim = ColorKt.Color(4288917439L);
    public static final long Muted = ColorKt.Color(4286417562L);
    public static final long Chevron = ColorKt.Color(4285233288L);
    public static final long Error = ColorKt.Color(4294929259L);
    // no fill at rest: only focus paints
    public static final long Rest = ColorKt.Color(0);
    public static final long Focus = ColorKt.Color(4293718518L);
    // text drawn on the focus fill
    public static final long OnFocus = ColorKt.Color(4279112731L);
    public static final long OnFocusDim = ColorKt.Color(4283062376L);
    /**
     * Built once through CbTokensKt.roundedShape with 12, so every reader shares one shape
     * instance.
     */
    public static final RoundedCornerShape Shape = CbTokensKt.roundedShape(12.0F);
}
