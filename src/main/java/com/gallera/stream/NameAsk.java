/*
 * Pairs an initial name, which must be non-null, with a one-argument callback stored as given.
 */
package com.gallera.stream;

import kotlin.jvm.functions.Function1;

public final class NameAsk {
    public final String initial;
    public final Function1 onSave;

    public NameAsk(String initial, Function1 onSave) {
        initial.getClass();
        this.initial = initial;
        this.onSave = onSave;
    }
}
