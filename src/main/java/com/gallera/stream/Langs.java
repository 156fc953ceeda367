package com.gallera.stream;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/** Sprachauswahl für Audio und Untertitel als Paare (Sprachcode, Anzeigename). */
public abstract class Langs {
    /** voller Satz: "" = Automatisch, danach die einzelnen Sprachen. */
    public static final List AUDIO = CollectionsKt.listOf(new Pair[]{
            new Pair("", "Automatisch"),
            new Pair("de", "Deutsch"),   new Pair("en", "Englisch"),
            new Pair("ja", "Japanisch"), new Pair("ko", "Koreanisch"),
            new Pair("fr", "Französisch"), new Pair("es", "Spanisch"),
            new Pair("it", "Italienisch"), new Pair("tr", "Türkisch"),
            new Pair("hr", "Kroatisch"),   new Pair("sr", "Serbisch"),
            new Pair("bs", "Bosnisch"),  new Pair("pt", "Portugiesisch"),
            new Pair("pl", "Polnisch"),  new Pair("ru", "Russisch"),
            new Pair("ar", "Arabisch"),  new Pair("nl", "Niederländisch")});

    /** Zweitsprache: "" = keine, sonst die Sprachen aus AUDIO ohne Automatisch */
    public static final List AUDIO2 = CollectionsKt.plus(
            CollectionsKt.listOf(new Pair("", "Keine")),
            CollectionsKt.drop(AUDIO, 1));

    /** Untertitel-Sprache: "" = wie die App-Sprache, sonst die Sprachen aus AUDIO */
    public static final List SUBS = CollectionsKt.plus(
            CollectionsKt.listOf(new Pair("", "Wie die App-Sprache")),
            CollectionsKt.drop(AUDIO, 1));

    /** Untertitel-Modi: aus, immer an, nur bei fremder Tonspur */
    public static final List SUB_MODES = CollectionsKt.listOf(new String[]{"Aus", "Immer an", "Nur bei fremder Tonspur"});
}
