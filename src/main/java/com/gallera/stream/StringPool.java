/*
 * Serves two roles with one HashMap. The no-argument constructor sets up a pool in which of()
 * returns a single shared instance for equal strings. The list constructor instead fills the map
 * with groups of non-live items keyed by normalised title.
 */
package com.gallera.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class StringPool {
    public final HashMap map;

    public StringPool() { this.map = new HashMap(); }

    /** Liefert für gleiche Strings stets dieselbe Instanz. */
    public final String of(String str) {
        Object result = str;
        str.getClass();
        HashMap map = this.map;
        // The first occurrence of a string is stored as both key and value. A later equal string
        // gets that first instance back.
        Object obj = map.get(str);
        if (obj == null) {
            map.put(str, str);
        } else {
            result = obj;
        }
        return (String) result;
    }

    /**
     * Null passes through, and anything else is pooled.
     */
    public final String ofOrNull(String str) { return str == null ? null : of(str); }

    /** Gruppiert Filme und Serien nach normalisiertem Titel ("m|" bzw. "s|" + Buchstaben/Ziffern). */
    public StringPool(List items) throws IOException {
        items.getClass();
        this.map = new HashMap();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Item item = (Item) it.next();
            Kind kind = item.getKind();
            // Live items are skipped completely.
            if (kind != Kind.LIVE) {
                HashMap map = this.map;
                String title = item.getTitle();
                title.getClass();
                String lowerCase = title.toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < lowerCase.length(); i++) {
                    char charAt = lowerCase.charAt(i);
                    // Keeps only letters and digits after lower-casing. For example, the movie
                    // "The Matrix (1999)" becomes "m|thematrix1999", so titles that differ only in
                    // case or punctuation share one group.
                    if (Character.isLetterOrDigit(charAt)) {
                        sb.append(charAt);
                    }
                }
                // Series get "s|". Every other non-live kind gets "m|".
                String str = (kind == Kind.SERIES ? "s|" : "m|").concat(sb.toString());
                ArrayList arrayList = (ArrayList) map.get(str);
                if (arrayList == null) {
                    // A capacity of 1 suits the common case of a title that appears once.
                    arrayList = new ArrayList(1);
                    map.put(str, arrayList);
                }
                arrayList.add(item);
            }
        }
    }
}
