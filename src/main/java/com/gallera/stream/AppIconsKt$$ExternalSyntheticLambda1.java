/*
 * Function2 that repeats one icon call when invoked with a composer, passing back every captured
 * argument except the changed flags, which it recomputes. $r8$classId picks the target: 0 calls
 * AccountCardKt.AppIcon_N8B1yIo with an AIcon, and any other value calls
 * PlayerIconsKt.PlayerIcon_N8B1yIo with a PIcon. An icon of the other enum type fails at the cast.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AppIconsKt$$ExternalSyntheticLambda1 implements Function2 {
    public final byte $r8$classId;
    public final Enum f$0;
    public final long f$1;
    public final Modifier f$2;
    public final float f$3;
    public final int f$4;
    public final byte f$5;

    public AppIconsKt$$ExternalSyntheticLambda1(Enum icon, long tint, Modifier modifier, float size, int changed,
            int defaults, byte classId) {
        this.$r8$classId = classId;
        this.f$0 = icon;
        this.f$1 = tint;
        this.f$2 = modifier;
        this.f$3 = size;
        this.f$4 = changed;
        // defaults is narrowed to a byte, so only its low eight bits reach the call.
        this.f$5 = (byte) defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer gapComposer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        // OR-ing 1 sets the low bit of the captured flags before Updater normalizes them; the
        // second invoke argument is only type-checked, and a null or non-Integer value throws.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$4 | 1);
        Enum icon = this.f$0;
        switch (this.$r8$classId) {
            case 0:
                AccountCardKt.AppIcon_N8B1yIo((AIcon) icon, this.f$1, this.f$2, this.f$3, gapComposer, updateChangedFlags, this.f$5);
                return Unit.INSTANCE;
            default:
                PlayerIconsKt.PlayerIcon_N8B1yIo((PIcon) icon, this.f$1, this.f$2, this.f$3, gapComposer, updateChangedFlags, this.f$5);
                return Unit.INSTANCE;
        }
    }
}
