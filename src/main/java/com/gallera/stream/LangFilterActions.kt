package com.gallera.stream

import android.content.Context

/** Ab so vielen sichtbaren Titeln warnt die Sprachauswahl, dass das Laden lange dauern kann. */
val LangFilter.WARN_THRESHOLD: Int get() = 150_000

/** Speichert die Auswahl ohne Neueinlesen; das stößt der Aufrufer an (reloadForLangChange). */
fun LangFilter.apply(ctx: Context, langs: Set<String>) = set(ctx, langs)

/** Blendet keine Sprache mehr aus und liest die Playlist damit neu ein. */
fun LangFilter.showAll(ctx: Context) = setAndApply(ctx, emptySet())

/** Reihenfolge der Sprachen in Listen: die der Anzeigenamen, unbekannte Kennungen dahinter. */
val LangTagLogic.RANKING: List<String> get() = NAMES.keys.toList()
