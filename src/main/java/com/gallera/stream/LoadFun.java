/*
 * Supplies fixed text for the loading screen: nine patience quotes as Pair(text, author) and ten
 * joking remarks about a large playlist as plain strings. Both are raw List types, so callers cast
 * each element to Pair or String.
 */
package com.gallera.stream;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/** Sprüche für das Ladebild — feste Listen. */
public abstract class LoadFun {
    /* Zitate als Paare (Text, Urheber) */
    public static final List QUOTES = CollectionsKt.listOf(new Pair[]{
            new Pair("Rome wasn't built in a day.", "Proverb"),
            new Pair("Adopt the pace of nature: her secret is patience.", "Ralph Waldo Emerson"),
            new Pair("The two most powerful warriors are patience and time.", "Leo Tolstoy"),
            new Pair("He that can have patience can have what he will.", "Benjamin Franklin"),
            new Pair("It does not matter how slowly you go as long as you do not stop.", "Confucius"),
            new Pair("Slow and steady wins the race.", "Aesop"),
            new Pair("Patience and fortitude conquer all things.", "Ralph Waldo Emerson"),
            new Pair("Have patience. All things are difficult before they become easy.", "Saadi"),
            new Pair("All good things come to those who wait.", "Proverb")});

    /**
     * SARCASM holds ten String elements, unlike QUOTES whose elements are Pair, so a caller shows
     * an entry as is without splitting it into text and author. Each entry is a complete remark,
     * so any one can be shown alone.
     */
    public static final List SARCASM = CollectionsKt.listOf(new String[]{
            "Seriously, how many titles do they have?", "Still loading. Your provider apparently owns every movie ever made.",
            "At this point the playlist needs its own zip code.", "Somewhere a server is sweating. Probably yours.",
            "You could have watched a whole episode by now. Just saying.", "Your provider called. They want to know why you need all of this.",
            "This isn't a playlist anymore. It's a lifestyle.", "Grab a snack. Actually, grab two.",
            "Have you tried turning your patience off and on again?",
            "Counting titles… we ran out of fingers a while ago."});
}
