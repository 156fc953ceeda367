/*
 * Helpers for a player screen: a Compose row of speed buttons, Media3 track listing and selection,
 * display text for codecs, channels, quality rank, speed, times and buffer delay, and cleaning and
 * parsing of XMLTV guide times. collectTracks turns the player's current tracks into TrackOpt
 * entries, and select writes one of them back into the player's track selection parameters.
 * cleanEpg sorts and repairs a list of guide entries, and xmltvTime converts one XMLTV timestamp
 * into epoch seconds.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import java.util.Locale

// Hilfsfunktionen der Player-Ansicht
val LiveRed = Color(0xFFD32F2F)

@Composable
internal fun SpeedRow(cur: Float, onSet: (Float) -> Unit) {
    // The current speed is matched by exact float equality, so a speed not in this list highlights
    // no button.
    val speeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    val fr = remember { FocusRequester() }
    // Focus goes to the first button once, on first composition; any exception from requestFocus
    // is ignored.
    LaunchedEffect(Unit) { try { fr.requestFocus() } catch (e: Exception) {} }
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        speeds.forEachIndexed { idx, s ->
            val on = cur == s
            Box(modifier = Modifier
                .height(40.dp).widthIn(min = 56.dp)
                .then(if (idx == 0) Modifier.focusRequester(fr) else Modifier)
                .background(if (on) LiveRed else Color(0xFF262626), RoundedCornerShape(8.dp))
                .clickable { onSet(s) }.padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center) {
                // Speeds other than 1 are shown with the float's own string, so 1.25f reads
                // "1.25×".
                Text(if (s == 1f) "1x" else "${((s * 100).toInt() / 100.0).let { "$s×" }}", color = if (on) Color.Black else PlayerText, fontSize = 13.sp, fontWeight = if (on) FontWeight.Bold else FontWeight.Medium)
            }
        }
    }
}

/** Plays track [TrackOpt.idx] of its group (its type turned on again). */
fun TrackOpt.select(player: Player) {
    // Turns the track type back on and replaces any override for that type with this single track
    // of the group.
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(group.type, false)
        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, idx)).build()
}

/**
 * n counts only the tracks that are listed, across every group of the type, so fallback names like
 * "Spur 3" run on from group to group.
 */
internal fun collectTracks(player: Player, type: Int): ArrayList<TrackOpt> {
    val out = ArrayList<TrackOpt>()
    var n = 0
    player.currentTracks.groups.forEach { g ->
        if (g.type != type) return@forEach
        for (i in 0 until g.length) {
            // Unsupported video tracks are skipped before n is incremented, so they use up no
            // number.
            if (!g.isTrackSupported(i) && type == C.TRACK_TYPE_VIDEO) continue // Video: nicht unterstuetzte Qualitaeten ausblenden
            n++
            val f = g.getTrackFormat(i)
            val label = when (type) {
                C.TRACK_TYPE_VIDEO -> {
                    // A height of 1080 gives "1080p"; an unknown or zero height falls back to the
                    // running number.
                    if (f.height > 0) "${f.height}p" else "Spur $n"
                }
                else -> {
                    // Spursprache klar benennen; "und" (unbestimmt) und leere Codes zaehlen nicht
                    val lang = f.label ?: f.language?.takeIf { it != C.LANGUAGE_UNDETERMINED && it.isNotBlank() }?.let { Locale.forLanguageTag(it).getDisplayLanguage(PlayerLocale.locale).replaceFirstChar { c -> c.uppercase() } }
                    val base = lang ?: "Spur $n"
                    // The channel text is appended only when it is non-empty, giving e.g. "English
                    // · 5.1".
                    val ch = channelLabel(f.channelCount)
                    if (ch.isNotEmpty()) "$base · $ch" else base
                }
            }
            // Nicht unterstuetzte Audio-/Untertitelspuren werden mit Hinweis gezeigt
            val labelWithHint = if (g.isTrackSupported(i) || type == C.TRACK_TYPE_VIDEO) label else "$label (peut-être illisible)"
            out.add(TrackOpt(labelWithHint, g, i, g.isTrackSelected(i)))
        }
    }
    return out
}

// Kanal-Schriftzug: Mono/Stereo/5.1/7.1, sonst die Anzahl der Kanaele samt Einheit
internal fun channelLabel(c: Int): String = when (c) {
    // Zero or a negative count such as Format.NO_VALUE yields "", which collectTracks takes as "no
    // suffix".
    1 -> "Mono"; 2 -> "Stereo"; 6 -> "5.1"; 8 -> "7.1"
    else -> if (c > 0) "$c canaux" else ""
}

// Codec-Kurzname ("avc" -> "H.264"); unbekannte: Teil nach '/'
internal fun codecName(t: String?): String = when { t == null -> ""
    // Checks run in order and the first substring match wins; anything unmatched keeps the text
    // after '/', or the whole string if there is none.
    t.contains("avc") -> "H.264"; t.contains("hevc") -> "HEVC"; t.contains("av01") -> "AV1"; t.contains("vp9") -> "VP9"; t.contains("mpeg2") -> "MPEG-2"
    t.contains("mp4a") -> "AAC"; t.contains("eac3") -> "E-AC-3"; t.contains("ac-3") -> "AC-3"; else -> t.substringAfter('/') }

// Qualitaetsstufe als Rangzahl; unbekannte Stufen = 0
internal fun rankQ(q: String): Int = when (q) {
    "4K" -> 4
    "2K" -> 3
    "FHD" -> 2
    "HD" -> 1
    else -> 0
}

// Wiedergabegeschwindigkeit als Anzeigetext
internal fun speedLabel(s: Float): String = when (s) {
    // Any value not listed, for example 3f, falls through to "2×".
    0.5f -> "0,5×"
    0.75f -> "0,75×"
    1f -> "1× (Normal)"
    1.25f -> "1,25×"
    1.5f -> "1,5×"
    else -> "2×"
}

// Zeit anzeigen: z. B. "01:23" bzw. "1:02:05"
internal fun fmtTime(ms: Long): String {
    // Milliseconds are truncated to whole seconds and negatives clamp to 0; 3725000 gives h=1,
    // m=2, s=5, so "1:02:05", and 83000 gives "01:23".
    val total = (ms / 1000).coerceAtLeast(0)
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(Locale.US, h, m, s) else "%02d:%02d".format(Locale.US, m, s)
}

// Puffertiefe in Sekunden fuer die Anzeige ("45 s" bzw. "2:14 min")
internal fun liveDelayLabel(sec: Long): String {
    val s = sec.coerceAtLeast(0)
    // 45 gives "45 s"; 134 gives 2 minutes and 14 seconds, so "2:14 min".
    return if (s < 60) "$s s" else "${s / 60}:${(s % 60).toString().padStart(2, '0')} min"
}

/** Live-EPG: bereinigt rohe Guide-Eintraege (Duplikate, Ueberschneidungen, verkehrte Zeiten). */
internal fun cleanEpg(src: List<EpgEntry>): ArrayList<EpgEntry> {
    // Entries with end not after start, or rejected by epgSane, are dropped before sorting by
    // start.
    val sane = src.filter { it.end > it.start && epgSane(it.start, it.end) }.sortedBy { it.start }
    val out = ArrayList<EpgEntry>()
    for (e in sane) {
        val last = out.lastOrNull()
        // Each entry is compared only with the last entry kept, never with earlier ones.
        if (last != null && e.start < last.end) {
            if (e.end <= last.end) continue // voll in der Vorgaengersendung verschachtelt = Dublette
            // Example: with last at 1000–2000 and e at 1030–2500, the starts differ by 30, so e
            // replaces last outright.
            if (e.start - last.start < 60) { out[out.size - 1] = e; continue } // nahezu gleicher Sendestart -> neuer Eintrag ersetzt den alten
            // Example: with last at 1000–2000 and e at 1500–2500, last is cut to 1000–1500 and e
            // is then appended.
            out[out.size - 1] = last.copy(end = e.start) // Restkonflikt: vorige Sendung endet beim neuen Start
        }
        out.add(e)
    }
    return out
}

/** XMLTV-Zeit ("YYYYMMDDhhmmss ±hhmm") -> Epochen-Sekunden (UTC); null bei kaputtem Eintrag. */
internal fun xmltvTime(s: String?): Long? {
    if (s == null) return null
    val t = s.trim()
    if (t.length < 14) return null
    // The first 14 characters must all be digits before any toInt call, so those conversions
    // cannot throw.
    if (t.substring(0, 14).any { it !in '0'..'9' }) return null
    val y = t.substring(0, 4).toInt(); val mo = t.substring(4, 6).toInt(); val d = t.substring(6, 8).toInt()
    val h = t.substring(8, 10).toInt(); val mi = t.substring(10, 12).toInt(); val se = t.substring(12, 14).toInt()
    // Day is only checked against 31 whatever the month; a seconds value of 60 is accepted.
    if (mo !in 1..12 || d !in 1..31 || h > 23 || mi > 59 || se > 60) return null
    var off = 0
    val rest = t.substring(14).trim()
    // Without a sign and at least five characters after the digits, the time is taken as UTC.
    if (rest.length >= 5 && (rest[0] == '+' || rest[0] == '-')) {
        val oh = rest.substring(1, 3).toIntOrNull() ?: return null
        val om = rest.substring(3, 5).toIntOrNull() ?: return null
        off = (oh * 3600 + om * 60) * if (rest[0] == '-') -1 else 1
    }
    // Tage seit Epoch, inkl. Schaltjahre (Gregorianisch)
    val yy = if (mo <= 2) y - 1 else y
    // Years are grouped into 400-year eras of 146097 days; for negative years, subtracting 399
    // first makes the division round down.
    val era = (if (yy >= 0) yy else yy - 399) / 400
    val yoe = yy - era * 400
    // Months are counted from March, so the leap day falls at the end of the year: March 1 gives
    // doy 0 and January 1 gives 306.
    val doy = (153 * (if (mo > 2) mo - 3 else mo + 9) + 2) / 5 + d - 1
    val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
    val days = era * 146097L + doe - 719468L
    // The zone offset is subtracted to reach UTC, so 12:00:00 at +0100 becomes 11:00:00 UTC.
    return days * 86400 + h * 3600L + mi * 60 + se - off
}
