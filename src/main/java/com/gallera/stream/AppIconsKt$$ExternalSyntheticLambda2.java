/*
 * Function2 that repeats one AccountCardKt.IconLabel_g9_tHs4 call: the constructor captures its
 * thirteen arguments, and each invoke passes them back with the current composer and recomputed
 * changed flags. Every field is final, so repeated invocations pass the same values.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AppIconsKt$$ExternalSyntheticLambda2 implements Function2 {
    public final AIcon f$0;
    public final String f$1;
    public final long f$2;
    public final long f$3;
    public final FontWeight f$4;
    public final float f$5;
    public final long f$6;
    public final AIcon f$7;
    public final boolean f$8;
    public final byte f$9;
    public final Modifier f$10;
    public final int f$11;
    public final short f$13;

    public AppIconsKt$$ExternalSyntheticLambda2(AIcon icon, String label, long iconColor, long textColor,
            FontWeight fontWeight, float size, long trailingColor, AIcon trailingIcon, boolean active, int variant,
            Modifier modifier, int changed, int defaults) {
        this.f$0 = icon;
        this.f$1 = label;
        this.f$2 = iconColor;
        this.f$3 = textColor;
        this.f$4 = fontWeight;
        this.f$5 = size;
        this.f$6 = trailingColor;
        this.f$7 = trailingIcon;
        this.f$8 = active;
        // variant is kept as a byte, so values outside -128..127 wrap before they reach the call.
        this.f$9 = (byte) variant;
        this.f$10 = modifier;
        this.f$11 = changed;
        // defaults is kept as a short; only its low sixteen bits survive.
        this.f$13 = (short) defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer gapComposer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        // OR-ing 1 sets the low bit of the captured flags before Updater normalizes them; the
        // second invoke argument is only cast, and null or a non-Integer throws.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$11 | 1);
        AccountCardKt.IconLabel_g9_tHs4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7,
                this.f$8, this.f$9, this.f$10, gapComposer, updateChangedFlags, this.f$13);
        return Unit.INSTANCE;
    }
}
