/*
 * Builds category rows from PlaylistStore channel data, draws small Compose icons, persists a play
 * log, decodes episode JSON and formats stream statistics, and holds finite-field and module-count
 * arithmetic for symbol encoding. The drawing helpers multiply every coordinate and stroke width
 * by the scale s, and clockBack and eye are built from the smaller primitives l, ring and
 * fillPoly. load and save share one SharedPreferences file and key, so a saved log is what the
 * next load returns. measuredFps snaps its result to the RATES table.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONArray

// Nominal frame rates that a measured rate snaps to.
val RATES = floatArrayOf(23.976f, 24f, 25f, 29.97f, 30f, 50f, 59.94f, 60f, 96f, 120f, 144f)

/** Category rows for [kind] with per-group counts, limited to playlist [ctxPl] when it is >= 0. */
fun categoryRows(kind: Kind, ctxPl: Int): ArrayList<CatRow> {
    // With a playlist selected and a non-live kind, rows come from that playlist's VOD index when
    // hasVod is false; a missing index gives an empty list.
    if (ctxPl >= 0 && kind != Kind.LIVE && !PlaylistStore.hasVod(ctxPl)) {
        // Categories come from the playlist's VOD index.
        val cats = PlaylistStore.vodIndex(ctxPl)?.second?.cats?.filter { it.kind == kind }.orEmpty().sortedBy { VodOrder.rank(kind, it.group) }
        return cats.mapTo(ArrayList(cats.size)) {
            CatRow(it.count, it.group, it.group, !VodHidden.isHidden(kind, it.group))
        }
    }
    val src = PlaylistStore.rawChannels
        .asSequence()
        .filter { it.kind == kind }
        .filter { ctxPl < 0 || PlaylistStore.plIndex(it) == ctxPl }
        .toList()
    // Counts are taken from the filtered channels, so with ctxPl below zero they add up across
    // every playlist.
    val counts = src.groupingBy { it.group }.eachCount()
    val order = if (ctxPl >= 0) PlaylistStore.orderOf(ctxPl) else PlaylistStore.catOrder
    return if (kind == Kind.LIVE) {
        // Live groups are ordered by the stored order, then reordered by LiveEdit; distinct keeps
        // each group's first position, and the displayed label may differ from the group key.
        LiveEdit.orderGroups(PlaylistLogic.byGroupOrder(src, order).map { it.group }.distinct()).map {
            CatRow(counts[it] ?: 0, it, LiveEdit.label(it), it !in LiveEdit.hiddenGroups)
        }.let { ArrayList(it) }
    } else providerGroups(src, order).keys.sortedBy { VodOrder.rank(kind, it) }.map {
        // Hidden state is keyed by the raw provider group.
        CatRow(counts[it] ?: 0, it, it, !VodHidden.isHidden(kind, it))
    }.let { ArrayList(it) }
}

fun DrawScope.clockBack(color: Color, s: Float) {
    // Dial.
    arc(color, s, 12.5f, 12.5f, 8f, 200f, 300f)
    // Arrow head at the open end of the dial.
    fillPoly(color, s, 2.6f, 8.6f, 6.8f, 8.2f, 4.2f, 12.6f)
    // Hands.
    l(color, s, 12.5f, 8f, 12.5f, 12.8f)
    l(color, s, 12.5f, 12.8f, 15.6f, 14.8f)
}

/**
 * A null string gives an empty list. A missing s, n, t or u key in any entry, or malformed JSON,
 * throws and discards the whole list, not just the bad entry.
 */
fun decode(s: String?): List<Episode> = runCatching {
    val arr = JSONArray(s ?: return@runCatching emptyList())
    (0 until arr.length()).map { i ->
        val o = arr.getJSONObject(i)
        // Optional strings that are absent or empty become null, so callers never see "" for q or
        // g.
        val va = o.optJSONArray("v")
        Episode(
            o.getInt("s"), o.getInt("n"), o.getString("t"), o.getString("u"),
            if (va == null) emptyList() else (0 until va.length()).map { j ->
                val v = va.getJSONObject(j)
                Variant(
                    v.getString("u"), v.optString("l"),
                    v.optString("q").ifEmpty { null },
                    v.optString("g").ifEmpty { null },
                )
            },
            o.optString("q").ifEmpty { null },
        )
    }
}.getOrDefault(emptyList())

/** "SW" for known software decoders, "HW" for others, "" for a blank name. */
fun decoderKind(s: String): String {
    if (s.isBlank()) return ""
    // A name counts as software when it starts with c2.android. or OMX.google. or contains ffmpeg,
    // libgav1 or dav1d. For example, c2.qti.avc.decoder falls through to HW.
    if (!s.startsWith("c2.android.", ignoreCase = true) &&
        !s.startsWith("OMX.google.", ignoreCase = true) &&
        !s.contains("ffmpeg", ignoreCase = true) &&
        !s.contains("libgav1", ignoreCase = true) &&
        !s.contains("dav1d", ignoreCase = true)
    ) {
        return "HW"
    }
    return "SW"
}

fun DrawScope.eye(color: Color, s: Float) {
    val path = Path()
    val edge = 2.5f * s
    val mid = 12f * s
    val far = 21.5f * s
    path.moveTo(edge, mid)
    // The two curves run to the right point through a control point at the top and back through
    // one at the bottom, giving an almond outline.
    path.quadraticTo(mid, edge, far, mid)
    path.quadraticTo(mid, far, edge, mid)
    path.close()
    drawPath(path, color, style = Stroke(width = s * 2f, join = StrokeJoin.Round))
    ring(color, s, 12f, 12f, 3f)
}

// Filled and outlined polygon; [pts] holds x, y pairs.
fun DrawScope.fillPoly(color: Color, s: Float, vararg pts: Float) {
    val path = Path()
    path.moveTo(pts[0] * s, pts[1] * s)
    var i = 2
    // pts must hold at least one pair and an even count, or pts[i + 1] goes out of range.
    while (i < pts.size) {
        path.lineTo(pts[i] * s, pts[i + 1] * s)
        i += 2
    }
    path.close()
    drawPath(path, color)
    // The outline is drawn over the fill with round joins, which softens the corners.
    drawPath(path, color, style = Stroke(width = s * 1.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
}

// Multiplies in GF(256) reduced by x^8 + x^4 + x^3 + x^2 + 1.
fun gfMul(x: Int, y: Int): Int {
    var z = 0
    for (i in 7 downTo 0) {
        // Bits of y are taken from the most significant down; doubling overflow above bit 7 is
        // folded back with 285. Example: gfMul(2, 128) gives 256 on the last step, and 256 xor 285
        // = 29. Inputs are expected in 0..255.
        z = (z ushr 7) * 285 xor (z shl 1) xor ((y ushr i) and 1) * x
    }
    return z
}

fun DrawScope.l(color: Color, s: Float, x1: Float, y1: Float, x2: Float, y2: Float, w: Float = 2f) {
    drawLine(color, Offset(x1 * s, y1 * s), Offset(x2 * s, y2 * s), strokeWidth = w * s, cap = StrokeCap.Round)
}

/**
 * A missing or unparsable log yields an empty array.
 */
fun load(context: Context): JSONArray = runCatching {
    JSONArray(
        context.applicationContext.getSharedPreferences("zapy_playlog", 0)
            .getString("log", "[]") ?: "[]"
    )
}.getOrDefault(JSONArray())

fun mbps(bps: Long): String {
    // A zero or negative rate shows an en dash. 4500000 shows "4.5 Mb/s", with the separator taken
    // from the default locale.
    if (bps <= 0L) return "\u2013"
    return "%.1f Mb/s".format(bps / 1E6)
}

// Frame rate from a frame count over an interval, snapped to the nearest nominal rate when within 4%.
fun measuredFps(frames: Long, elapsedMs: Long): Float {
    if (elapsedMs < 900L || frames <= 0L) return 0f
    val fps = frames * 1000f / elapsedMs
    // Tolerance scales with the rate: 719 frames over 30000 ms is 23.966, which snaps to 23.976,
    // but 57 stays 57 because 59.94 is 2.94 away and the limit there is 2.40.
    val nearest = RATES.minBy { abs(it - fps) }
    return if (abs(nearest - fps) <= 0.04f * nearest) nearest else fps
}

// Stroked polyline; [pts] holds x, y pairs.
fun DrawScope.poly(color: Color, s: Float, w: Float, closed: Boolean, vararg pts: Float) {
    val path = Path()
    path.moveTo(pts[0] * s, pts[1] * s)
    var i = 2
    while (i < pts.size) {
        path.lineTo(pts[i] * s, pts[i + 1] * s)
        i += 2
    }
    if (closed) path.close()
    drawPath(path, color, style = Stroke(width = w * s, cap = StrokeCap.Round, join = StrokeJoin.Round))
}

// Raw data module count for the given symbol version.
fun rawModules(ver: Int): Int {
    // Worked values: version 1 gives 208, version 2 gives 384 - 25 = 359, and version 7 gives 1744
    // - 140 - 36 = 1568.
    var result = (ver * 16 + 128) * ver + 64
    if (ver >= 2) {
        val numAlign = ver / 7 + 2
        result -= (numAlign * 25 - 10) * numAlign - 55
        if (ver >= 7) result -= 36
    }
    return result
}

fun DrawScope.ring(color: Color, s: Float, cx: Float, cy: Float, r: Float, w: Float = 2f) {
    drawCircle(color, radius = r * s, center = Offset(cx * s, cy * s), style = Stroke(width = w * s))
}

// Keeps only entries that ended (or started) within the last hour.
fun save(context: Context, array: JSONArray) {
    val kept = JSONArray()
    val cutoff = System.currentTimeMillis() - 3600000L
    for (i in 0 until array.length()) {
        val entry = array.optJSONObject(i) ?: continue
        // Entries without end fall back to start, entries with neither read 0 and are dropped, and
        // non-object entries are skipped.
        if (entry.optLong("end", entry.optLong("start")) < cutoff) continue
        kept.put(entry)
    }
    context.applicationContext.getSharedPreferences("zapy_playlog", 0).edit()
        .putString("log", kept.toString()).apply()
}

// Five-pointed star centered at (12, 12.8).
fun star(s: Float): Path {
    val path = Path()
    // Ten vertices alternate between radius 9.2 and 4.0 every 36 degrees, starting straight up at
    // (12, 3.6) because screen y grows downward.
    for (i in 0 until 10) {
        val radius = if (i % 2 == 0) 9.2f else 4.0f
        val angle = i * PI / 5.0 + -PI / 2
        val x = (cos(angle) * radius + 12.0).toFloat() * s
        val y = (sin(angle) * radius + 12.8f).toFloat() * s
        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    return path
}
