/*
 * Content for one lazy-list item, chosen by a byte id. With 0 it draws the indexed element of
 * items as a league table row. With any other id it draws it as a game card. items must hold the
 * matching type for that id, or the cast fails.
 */
package com.gallera.stream;

import androidx.compose.foundation.lazy.LazyItemScopeImpl;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class SportTableItemContent implements Function4 {
    public final byte id;
    public final List items;

    public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        Unit unit = Unit.INSTANCE;
        byte id = this.id;
        LazyItemScopeImpl scope = (LazyItemScopeImpl) obj;
        int index = ((Number) obj2).intValue();
        GapComposer composerVar = (GapComposer) obj3;
        int changed = ((Number) obj4).intValue();
        // Compose-Änderungsmaske für Scope und Index
        int dirty = changed;
        // If the caller's mask does not already say whether scope changed, it asks the composer
        // and marks 4 for changed or 2 for unchanged.
        if ((changed & 6) == 0) {
            dirty |= composerVar.changed(scope) ? 4 : 2;
        }
        // The same is done for index, marking 32 for changed or 16 for unchanged.
        if ((changed & 0x30) == 0) {
            dirty |= composerVar.changed(index) ? 32 : 16;
        }
        // When nothing relevant changed, the composer may skip drawing and jump to the end of this
        // group.
        if (!composerVar.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            composerVar.skipToGroupEnd();
            return unit;
        }
        switch (id) {
            case 0:
                {
                    SportTable$Row row = (SportTable$Row) this.items.get(index);
                    composerVar.startReplaceGroup(-1373607321);
                    // The row's rank is turned into text, and the row is never highlighted here.
                    QrUiKt.TRow(String.valueOf(row.rank), row.logo, row.name, row.played, row.w, row.d, row.l, row.diff, row.pts, false, composerVar, 805306368);
                    composerVar.end(false);
                    return unit;
                }
            default:
                {
                    SportData$Game game = (SportData$Game) this.items.get(index);
                    composerVar.startReplaceGroup(2092849676);
                    // The click callback is created once for this slot and reused on later
                    // recompositions instead of being rebuilt.
                    Object value = composerVar.rememberedValue();
                    if (value == Composer$Companion.Empty) {
                        value = LiveTabKt$LiveTab$6$1$2$1$1$1$3$1.INSTANCE$4;
                        composerVar.updateRememberedValue(value);
                    }
                    // A game card gets an empty list, a null argument and false.
                    QrUiKt.GameCard(game, EmptyList.INSTANCE, null, false, (Function0) value, composerVar, 221616, 8);
                    composerVar.end(false);
                    return unit;
                }
        }
    }

    public SportTableItemContent(List list, byte b) {
        this.id = b;
        this.items = list;
    }
}
