/*
 * Function1 whose effect is chosen by the id byte given to its constructor, each branch reading
 * the current float of the captured Animatable. Ids 0, 2 and any other value write alpha,
 * translation, scale or origin into a ReusableGraphicsLayerScope, while id 1 turns a Density into
 * a vertical IntOffset.
 */
package com.gallera.stream;

import androidx.compose.animation.core.Animatable;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.IntOffset;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

public final /* synthetic */ class VisualsKt$$ExternalSyntheticLambda0 implements Function1 {
    public final /* synthetic */ byte $r8$classId;
    public final /* synthetic */ Animatable f$0;

    public /* synthetic */ VisualsKt$$ExternalSyntheticLambda0(Animatable animatable, byte classId) {
        this.$r8$classId = classId;
        this.f$0 = animatable;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        Unit unit2 = Unit.INSTANCE;
        Animatable animatable = this.f$0;
        switch (i) {
            case 0:
                ReusableGraphicsLayerScope reusableGraphicsLayerScope = (ReusableGraphicsLayerScope) obj;
                reusableGraphicsLayerScope.getClass();
                reusableGraphicsLayerScope.setAlpha(((Number) animatable.getValue()).floatValue());
                // Fades in while sliding up: with density 2, a value of 0 gives alpha 0 and
                // translationY 36, a value of 1 gives alpha 1 and translationY 0.
                reusableGraphicsLayerScope.setTranslationY(reusableGraphicsLayerScope.graphicsDensity.getDensity() * 18.0f * (1.0f - ((Number) animatable.getValue()).floatValue()));
                // The mutatedFields bit 32768 is set only when the compositing strategy actually
                // changes.
                if (reusableGraphicsLayerScope.compositingStrategy != 2) {
                    reusableGraphicsLayerScope.mutatedFields |= 32768;
                    reusableGraphicsLayerScope.compositingStrategy = 2;
                }
                return unit2;
            // Masking the rounded value with 4294967295L keeps it in the low 32 bits, so a
            // negative y such as -5 cannot spill into the x half of the packed offset.
            case 1:
                ((Density) obj).getClass();
                // x stays 0, y is the animated value
                return new IntOffset(MathKt.roundToInt(((Number) animatable.getValue()).floatValue()) & 4294967295L);
            case 2:
                ReusableGraphicsLayerScope reusableGraphicsLayerScope2 = (ReusableGraphicsLayerScope) obj;
                reusableGraphicsLayerScope2.getClass();
                // When heroSec is positive the width scale follows the value clamped to 0.08..1,
                // so 0.02 becomes 0.08, otherwise it stays 1; the origin at x 0, y 0.5 makes it
                // grow from the left edge.
                reusableGraphicsLayerScope2.setScaleX(General.heroSec$delegate.getIntValue() > 0 ? TuplesKt.coerceIn(((Number) animatable.getValue()).floatValue(), 0.08f, 1.0f) : 1.0f);
                reusableGraphicsLayerScope2.setTransformOrigin___ExYCQ(ColorKt.TransformOrigin(0.0f, 0.5f));
                return unit2;
            default:
                ReusableGraphicsLayerScope reusableGraphicsLayerScope3 = (ReusableGraphicsLayerScope) obj;
                reusableGraphicsLayerScope3.getClass();
                float floatValue = ((Number) animatable.getValue()).floatValue();
                reusableGraphicsLayerScope3.setAlpha(floatValue);
                // Scale runs from 0.95 at value 0 to 1.0 at value 1, so content grows slightly as
                // it fades in.
                float f = 0.95f + (floatValue * 0.05f);
                reusableGraphicsLayerScope3.setScaleX(f);
                reusableGraphicsLayerScope3.setScaleY(f);
                return unit2;
        }
    }
}
