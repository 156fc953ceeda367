/*
 * Holds one read-only set of three German navigation hint strings, iterated in declaration order.
 */
package com.gallera.stream;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class PanelHint {

    public static final Set GENERIC = SetsKt.setOf("Links schließt das Menü", "Links = zurück", "Links schließt");
}
