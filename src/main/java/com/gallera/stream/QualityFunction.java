package com.gallera.stream;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/** Fonction sur un indice de `list`. Variante 0 : 0 si le rang de qualité (4K > FHD/2K > HD > autre)
 * ne dépasse pas `limit`, sinon 1. Autre variante : rang négatif s'il ne dépasse pas `limit`. */
public final class QualityFunction implements Function1 {
    public final byte variant;
    public final ArrayList list;
    public final int limit;

    /**
     * obj must be an Integer index into list. Any other type, or an index out of range, throws.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0: {
                String q = (String) this.list.get(((Integer) obj).intValue());
                int rank;
                // Labels compare ignoring case, so "fhd" ranks like "FHD". Any label not listed
                // here ranks 1.
                if (kotlin.text.StringsKt.equals(q, "4K", true)) {
                    rank = 4;
                } else if (kotlin.text.StringsKt.equals(q, "FHD", true) || kotlin.text.StringsKt.equals(q, "2K", true)) {
                    rank = 3;
                } else {
                    rank = kotlin.text.StringsKt.equals(q, "HD", true) ? 2 : 1;
                }
                // Example: "FHD" has rank 3, so with limit 2 the result is 1, and with limit 3 it
                // is 0.
                return rank <= this.limit ? 0 : 1;
            }
            default: {
                int ra = M3uParser.INSTANCE.rank((String) this.list.get(((Integer) obj).intValue()));
                int rb = M3uParser.INSTANCE.rank((String) this.list.get(((Integer) obj).intValue()));
                return ra <= this.limit ? -rb : rb;
            }
        }
    }

    public QualityFunction(ArrayList arrList, int limit, byte variant) {
        this.variant = variant;
        this.list = arrList;
        this.limit = limit;
    }
}
