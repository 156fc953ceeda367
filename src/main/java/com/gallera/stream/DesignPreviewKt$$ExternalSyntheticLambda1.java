/*
 * Function2 that repeats a composable call with a captured Modifier. $r8$classId 0 calls
 * StreamUtils.DesignPreviewPanel, and any other value calls BoxKt.Box. Both calls receive the
 * current composer and recomputed flags.
 */
package com.gallera.stream;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DesignPreviewKt$$ExternalSyntheticLambda1 implements Function2 {
    public final byte $r8$classId;
    public final Modifier f$0;
    public final byte f$1;

    public DesignPreviewKt$$ExternalSyntheticLambda1(Modifier modifier, int changed, byte classId) {
        this.$r8$classId = classId;
        this.f$0 = modifier;
        // changed is narrowed to a byte, so only its low eight bits are kept.
        this.f$1 = (byte) changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        byte changed = this.f$1;
        Modifier modifier = this.f$0;
        GapComposer gapComposer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        switch (this.$r8$classId) {
            case 0:
                // OR-ing 1 sets the low bit before Updater normalizes the flags; the second invoke
                // argument is only cast, and null or a non-Integer throws.
                StreamUtils.DesignPreviewPanel(modifier, gapComposer, Updater.updateChangedFlags(changed | 1));
                return unit;
            default:
                BoxKt.Box(modifier, gapComposer, Updater.updateChangedFlags(changed | 1));
                return unit;
        }
    }
}
