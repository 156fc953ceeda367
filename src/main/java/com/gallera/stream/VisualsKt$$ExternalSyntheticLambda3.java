/*
 * Function2 with two constructors, each capturing the arguments of one composable: id 0 replays
 * ZapyId.ArtPlaceholder with an Item, Modifier and flag, id 1 replays HomePartsKt.HeroMetaLine
 * with an Item, Meta and flag. f$1 is typed Object so it can hold either the Modifier or the Meta,
 * and invoke casts it back by id.
 */
package com.gallera.stream;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class VisualsKt$$ExternalSyntheticLambda3 implements Function2 {
    public final /* synthetic */ byte $r8$classId;
    public final /* synthetic */ Item f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ int f$3;
    public final /* synthetic */ byte f$4;

    public /* synthetic */ VisualsKt$$ExternalSyntheticLambda3(Item item, Modifier modifier, boolean flag, int changed, int defaults) {
        this.$r8$classId = 0;
        this.f$0 = item;
        this.f$1 = modifier;
        this.f$2 = flag;
        this.f$3 = changed;
        this.f$4 = (byte) defaults;
    }

    /**
     * In this constructor defaults comes before changed, the reverse of the first constructor's
     * order.
     */
    public /* synthetic */ VisualsKt$$ExternalSyntheticLambda3(Item item, Meta meta, boolean flag, int defaults, int changed) {
        this.$r8$classId = 1;
        this.f$0 = item;
        this.f$1 = meta;
        this.f$2 = flag;
        this.f$4 = (byte) defaults;
        this.f$3 = changed;
    }

    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        ((Number) obj2).intValue();
        switch (this.$r8$classId) {
            case 0:
                ZapyId.ArtPlaceholder(this.f$0, (Modifier) this.f$1, this.f$2, gapComposer, Updater.updateChangedFlags(this.f$3 | 1), this.f$4);
                return Unit.INSTANCE;
            // Any id other than 0 takes this branch, and HeroMetaLine receives the defaults byte
            // and updated flags first, then the composer, item, Meta and flag.
            default:
                HomePartsKt.HeroMetaLine(this.f$4, Updater.updateChangedFlags(this.f$3 | 1), gapComposer, this.f$0, (Meta) this.f$1, this.f$2);
                return Unit.INSTANCE;
        }
    }
}
