/*
 * Orders candidate items against one series item by whether MovieMatch.langOk accepts their
 * language for the series language. Variants 0 to 2 compare items directly, while any other
 * variant compares Pairs by their first element, which must be an Item.
 */
package com.gallera.stream;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/** Comparateurs des candidats d'une série : langue compatible avec celle de la série d'abord. */
public final class SeriesAltComparator implements Comparator {
    public final byte variant;
    public final Item series;

    public SeriesAltComparator(Item item, byte variant) {
        this.variant = variant;
        this.series = item;
    }

    @Override
    public final int compare(Object t, Object t2) {
        switch (this.variant) {
            case 0: {
                String lang = this.series.getLang();
                Item first = (Item) t;
                // Accepted maps to 0 and rejected to 1, so accepted items sort first; equal
                // results return 0, leaving ties to the sort's own order.
                return ComparisonsKt.compareValues(Integer.valueOf(MovieMatch.INSTANCE.langOk(lang, first.getLang()) ? 0 : 1), Integer.valueOf(MovieMatch.INSTANCE.langOk(this.series.getLang(), ((Item) t2).getLang()) ? 0 : 1));
            }
            case 1: {
                String lang = this.series.getLang();
                Item first = (Item) t;
                return ComparisonsKt.compareValues(Integer.valueOf(MovieMatch.INSTANCE.langOk(lang, first.getLang()) ? 0 : 1), Integer.valueOf(MovieMatch.INSTANCE.langOk(this.series.getLang(), ((Item) t2).getLang()) ? 0 : 1));
            }
            case 2: {
                String lang = this.series.getLang();
                Item first = (Item) t;
                // Same ordering as variants 0 and 1, reading the series language once for both
                // sides.
                return ComparisonsKt.compareValues(Integer.valueOf(MovieMatch.INSTANCE.langOk(lang, first.getLang()) ? 0 : 1), Integer.valueOf(MovieMatch.INSTANCE.langOk(lang, ((Item) t2).getLang()) ? 0 : 1));
            }
            default: {
                // Paires (élément, …) : ordre inversé, les langues compatibles d'abord.
                String lang = this.series.getLang();
                Pair pair = (Pair) t2;
                Boolean langOk = MovieMatch.INSTANCE.langOk(lang, ((Item) pair.getFirst()).getLang());
                Pair pair2 = (Pair) t;
                // compareValues orders false before true, and passing t2's result first is what
                // puts accepted pairs ahead.
                return ComparisonsKt.compareValues(langOk, MovieMatch.INSTANCE.langOk(lang, ((Item) pair2.getFirst()).getLang()));
            }
        }
    }
}
