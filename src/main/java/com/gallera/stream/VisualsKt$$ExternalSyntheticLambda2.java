/*
 * Function2 that stores every argument of a ZapyId.EmptyState call and replays that call each time
 * Compose invokes it with a GapComposer, so the empty state can be recomposed with the same
 * inputs.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class VisualsKt$$ExternalSyntheticLambda2 implements Function2 {
    public final /* synthetic */ AIcon f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ Modifier f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ Modifier f$5;
    public final /* synthetic */ byte f$6;
    public final /* synthetic */ Function0 f$7;
    public final /* synthetic */ int f$8;
    public final /* synthetic */ short f$9;

    public /* synthetic */ VisualsKt$$ExternalSyntheticLambda2(AIcon icon, String text, String subText, Modifier modifier, String extraText, Modifier secondModifier, int variant, Function0 action, int changed, int defaults) {
        this.f$0 = icon;
        this.f$1 = text;
        this.f$2 = subText;
        this.f$3 = modifier;
        this.f$4 = extraText;
        this.f$5 = secondModifier;
        // variant is narrowed to a byte and defaults to a short, so only their low 8 and 16 bits
        // reach EmptyState; 300 as a variant would arrive as 44.
        this.f$6 = (byte) variant;
        this.f$7 = action;
        this.f$8 = changed;
        this.f$9 = (short) defaults;
    }

    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        ((Number) obj2).intValue();
        // The second argument is unboxed and discarded; the flags passed on are the captured
        // changed value with bit 1 set, run through Updater.updateChangedFlags.
        ZapyId.EmptyState(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, gapComposer, Updater.updateChangedFlags(this.f$8 | 1), this.f$9);
        return Unit.INSTANCE;
    }
}
