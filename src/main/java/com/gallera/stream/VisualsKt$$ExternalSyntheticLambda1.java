/*
 * Function0 wrapper that calls the captured Function0 and returns Unit.INSTANCE, discarding
 * whatever the wrapped function returned; an exception from it propagates to the caller.
 */
package com.gallera.stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final /* synthetic */ class VisualsKt$$ExternalSyntheticLambda1 implements Function0 {
    public final /* synthetic */ byte $r8$classId;
    public final /* synthetic */ Function0 f$0;

    /**
     * The id byte only picks a switch branch, and all fifteen branches, ids 0 through 13 plus the
     * default, run the same call, so any id behaves identically.
     */
    public /* synthetic */ VisualsKt$$ExternalSyntheticLambda1(Function0 function0, byte classId) {
        this.$r8$classId = classId;
        this.f$0 = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // The captured function is called without a check, so a null one throws
        // NullPointerException on invoke.
        Function0 function0 = this.f$0;
        switch (i) {
            case 0:
                function0.invoke();
                return unit;
            case 1:
                function0.invoke();
                return unit;
            case 2:
                function0.invoke();
                return unit;
            case 3:
                function0.invoke();
                return unit;
            case 4:
                function0.invoke();
                return unit;
            case 5:
                function0.invoke();
                return unit;
            case 6:
                function0.invoke();
                return unit;
            case 7:
                function0.invoke();
                return unit;
            case 8:
                function0.invoke();
                return unit;
            case 9:
                function0.invoke();
                return unit;
            case 10:
                function0.invoke();
                return unit;
            case 11:
                function0.invoke();
                return unit;
            case 12:
                function0.invoke();
                return unit;
            case 13:
                function0.invoke();
                return unit;
            default:
                function0.invoke();
                return unit;
        }
    }
}
