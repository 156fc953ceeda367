/*
 * Static dens and refPx floats, plus k$delegate, observable snapshot state starting at 0.68.
 */
package com.gallera.stream;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

public abstract class Design {
    public static float dens;
    public static float refPx;
    public static final MutableFloatState k$delegate = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.68F);

}
