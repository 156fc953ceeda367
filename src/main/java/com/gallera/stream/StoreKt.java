/*
 * Holds the twelve German menu labels, from "Home" to "Beenden", as a read-only list.
 */
package com.gallera.stream;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class StoreKt {
    public static final List MENU_LABELS = CollectionsKt.listOf(new String[]{"Home", "Filme", "Serien", "Live TV", "Suche", "Einstellungen", "EPG", "Favoriten", "Meine Liste", "Mein Konto", "Sport", "Beenden"});
}
