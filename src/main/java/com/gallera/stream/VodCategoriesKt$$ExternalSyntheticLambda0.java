/*
 * Function2 that captures an int and five callbacks and calls ZapyId.VodCategoriesScreen with them
 * each time Compose invokes it with a GapComposer. Both switch branches make the identical call,
 * so the id byte does not alter behaviour.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final /* synthetic */ class VodCategoriesKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ byte $r8$classId;
    public final /* synthetic */ int f$0;
    public final /* synthetic */ Function3 f$1;
    public final /* synthetic */ Function1 f$2;
    public final /* synthetic */ Function0 f$3;
    public final /* synthetic */ Function1 f$4;
    public final /* synthetic */ Function2 f$5;

    public /* synthetic */ VodCategoriesKt$$ExternalSyntheticLambda0(int value, Function3 function3, Function1 function1, Function0 function0, Function1 otherFunction1, Function2 function2, int changed, byte classId) {
        this.$r8$classId = classId;
        this.f$0 = value;
        this.f$1 = function3;
        this.f$2 = function1;
        this.f$3 = function0;
        this.f$4 = otherFunction1;
        this.f$5 = function2;
    }

    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        ((Number) obj2).intValue();
        switch (this.$r8$classId) {
            case 0:
                // The flags passed on are the constant 49 run through Updater.updateChangedFlags,
                // not any captured value, and the int argument from Compose is unboxed and
                // dropped.
                ZapyId.VodCategoriesScreen(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, gapComposer, Updater.updateChangedFlags(49));
                return Unit.INSTANCE;
            default:
                ZapyId.VodCategoriesScreen(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, gapComposer, Updater.updateChangedFlags(49));
                return Unit.INSTANCE;
        }
    }
}
