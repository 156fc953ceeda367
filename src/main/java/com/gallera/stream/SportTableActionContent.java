/*
 * A two-argument composable lambda whose byte id picks what to draw. With 0 it draws
 * QrUiKt.TableClose; with any other value it draws Mem.PRoundPill. Both get the same modifier and
 * callback.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SportTableActionContent implements Function2 {
    public final byte id;
    public final Modifier modifier;
    public final Function0 function;

    /**
     * The int parameter is not stored.
     */
    public SportTableActionContent(Modifier modifier, Function0 function0, int i, byte b) {
        this.id = b;
        this.modifier = modifier;
        this.function = function0;
    }

    public final Object invoke(Object obj, Object obj2) {
        byte b = this.id;
        Unit unit = Unit.INSTANCE;
        Function0 function0 = this.function;
        Modifier modifier = this.modifier;
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        switch (b) {
            case 0:
                QrUiKt.TableClose(modifier, function0, composer, Updater.updateChangedFlags(1));
                return unit;
            default:
                // Every id other than 0 lands here, not only 1.
                Mem.PRoundPill(modifier, function0, composer, Updater.updateChangedFlags(55));
                return unit;
        }
    }
}
