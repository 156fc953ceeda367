/*
 * A Function2 that captures every argument of a LangKt.Text_IbK3jfQ call and makes that call again
 * with the same values each time it is invoked with a composer. invoke casts its first argument to
 * GapComposer and checks that the second is an Integer. It recomputes both changed-flag ints
 * through Updater.updateChangedFlags, passes everything else through as captured, and returns
 * Unit.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class LangKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ Modifier f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ long f$3;
    public final /* synthetic */ FontStyle f$4;
    public final /* synthetic */ FontWeight f$5;
    public final /* synthetic */ FontFamily f$6;
    public final /* synthetic */ long f$7;
    /**
     * There is no f$8: letterSpacing is followed directly by textAlign, both in the fields and in
     * the call.
     */
    public final /* synthetic */ TextAlign f$9;
    public final /* synthetic */ long f$10;
    public final /* synthetic */ int f$11;
    public final /* synthetic */ boolean f$12;
    public final /* synthetic */ int f$13;
    public final /* synthetic */ int f$14;
    public final /* synthetic */ Function1 f$15;
    public final /* synthetic */ TextStyle f$16;
    public final /* synthetic */ boolean f$17;
    public final /* synthetic */ int f$18;
    public final /* synthetic */ int f$19;
    public final /* synthetic */ int f$20;

    public /* synthetic */ LangKt$$ExternalSyntheticLambda0(String text, Modifier modifier, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int option, Function1 onTextLayout, TextStyle style, boolean toggle, int changed, int changed1, int defaults) {
        this.f$0 = text;
        this.f$1 = modifier;
        this.f$2 = color;
        this.f$3 = fontSize;
        this.f$4 = fontStyle;
        this.f$5 = fontWeight;
        this.f$6 = fontFamily;
        this.f$7 = letterSpacing;
        this.f$9 = textAlign;
        this.f$10 = lineHeight;
        this.f$11 = overflow;
        this.f$12 = softWrap;
        this.f$13 = maxLines;
        this.f$14 = option;
        this.f$15 = onTextLayout;
        this.f$16 = style;
        this.f$17 = toggle;
        this.f$18 = changed;
        this.f$19 = changed1;
        this.f$20 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // The low bit is forced on in the first changed value before it is updated; for example,
        // changed 4 is passed as 5.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$18 | 1);
        int updateChangedFlags1 = Updater.updateChangedFlags(this.f$19);
        // defaults is passed through unchanged, unlike the two changed values, which are
        // recomputed above.
        LangKt.Text_IbK3jfQ(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, this.f$17, composer, updateChangedFlags, updateChangedFlags1, this.f$20);
        return Unit.INSTANCE;
    }
}
