package com.gallera.stream

import androidx.compose.ui.graphics.Color
import java.util.Calendar

// Données d'une chaîne pour le guide : lignes jour par jour et colonne des jours.

/** Début (s) du jour local de [sec] (fuseau de l'appli). */
fun guideDayOf(sec: Long): Long {
    val c = Calendar.getInstance(General.zone())
    c.timeInMillis = sec * 1000L
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
    return c.timeInMillis / 1000L
}

/**
 * Lignes du guide d'une chaîne : pour chaque jour, un en-tête (sans programme) puis ses
 * programmes, dans l'ordre. Sans archive ([info] null), les programmes finis avant [nowSec] sont
 * laissés de côté, sauf celui qui précède l'émission en cours.
 */
fun guideRows(entries: List<EpgEntry>, nowSec: Long, info: CatchupInfo?): List<GuideDayRow> {
    val sorted = entries.sortedBy { it.start }
    val firstKept = if ((info?.days ?: 0) > 0) 0 else (sorted.indexOfFirst { it.end > nowSec }.let { if (it < 0) sorted.size else it } - 1).coerceAtLeast(0)
    val out = ArrayList<GuideDayRow>(sorted.size + 8)
    var day = Long.MIN_VALUE
    for (e in sorted.subList(minOf(firstKept, sorted.size), sorted.size)) {
        val d = guideDayOf(e.start)
        if (d != day) { day = d; out.add(GuideDayRow(d, null)) }
        out.add(GuideDayRow(d, e))
    }
    return out
}

/** Ligne de l'émission en cours (sinon la prochaine) dans [rows] ; 0 sans programme. */
fun guideNowRow(rows: List<GuideDayRow>, nowSec: Long): Int {
    val i = rows.indexOfFirst { it.e != null && it.e.end > nowSec }
    return if (i >= 0) i else (rows.indexOfLast { it.e != null }).coerceAtLeast(0)
}

/**
 * Jours de la colonne des jours, avec leur couleur : aujourd'hui en couleur principale, les jours
 * passés rejouables (archive) en accent, les autres en texte normal ou atténué.
 */
fun guideDays(rows: List<GuideDayRow>, nowSec: Long, info: CatchupInfo?): List<Pair<Long, Color>> {
    val today = guideDayOf(nowSec)
    return rows.filter { it.e == null }.map { r ->
        val c = when {
            r.day == today -> Z.primary
            r.day < today && rows.any { it.day == r.day && it.e != null && CatchupLogic.canPlay(info, it.e.start, it.e.end, nowSec) } -> Color(Look.getAccent1().toULong())
            r.day < today -> Z.onSurfaceVariant
            else -> Z.onSurface
        }
        r.day to c
    }
}
