/*
 * Only runs a static initializer that builds ten Compose colours from packed literal values and
 * discards them. The class has no fields or methods of its own.
 */
package com.gallera.stream;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ModernList {
    // Palette colours; the resulting values are not kept.
    static {
        ColorKt.Color(3422552064L);
        ColorKt.Color(2164260863L);
        ColorKt.Color(3425052198L);
        ColorKt.Color(788529151);
        ColorKt.Color(3741319167L);
        ColorKt.Color(4294967295L);
        ColorKt.Color(2583691263L);
        ColorKt.Color(2332033023L);
        ColorKt.Color(1040187391);
        ColorKt.Color(3439329279L);
    }
}
