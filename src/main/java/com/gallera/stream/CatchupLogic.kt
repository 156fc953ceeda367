/*
 * Turns a channel's catch-up settings into playable archive URLs, and checks whether a programme
 * falls inside the archive window. Settings come from M3U attributes through fromInfo and finish,
 * or from Xtream archive day counts through merge. They are stored as tab-separated text with
 * encode and decode. url picks a URL shape from the mode and fills `{...}` templates through fill
 * and format. serverOffsetSec, canPlay and neighbour work on the server clock and programme start
 * times.
 */
package com.gallera.stream

import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Kanal-bazi arsiv durumu. [mode]: 0=yok, 1=xc (Xtream timeshift), 2=default (Xtream'de xc, degilse
 * shift), 3=append (URL sonuna sablon), 4=shift (?utc=&lutc=), 5=flussonic. [days] bildirilen arsiv
 * gun sayisi, [source] URL sablonu (mode 1/3/5).
 */
data class CatchupInfo(val source: String, val mode: Int, val days: Int)

/**
 * Arsiv (catch-up) matematigi, URL kurma, DB kodlamasi ve saklama-derinligi mantigi — saf ve
 * Android'siz.
 */
object CatchupLogic {

    /** Canli (live) icerik yolu: /(live/)?user/pass/id(.ext). */
    val LIVE_RE = Regex("""^(https?://[^/]+)/(?:live/)?([^/]+)/([^/]+)/(\d+)(?:\.(\w+))?(?:\?.*)?$""")

    /** Oznitelik adi -> derlenmis arama deseni. */
    val ATTR_CACHE = HashMap<String, Regex>()

    /** Xtream timeshift yolu: /timeshift/user/pass/sure/baslangic/id.ext. */
    val XC_PATH = Regex("""^(https?://[^/]+)/timeshift/([^/]+)/([^/]+)/(\d+)/([0-9:-]+)/(\d+)\.(\w+)(\?.*)?$""")

    /** Sunucunun [attrName]="[deger]" bicimindeki M3U ozniteligini (ic degeri, yoksa null) ceker. */
    fun attr(extinf: String, attrName: String): String? {
        // ATTR_CACHE is a shared HashMap, so lookups and inserts happen under its lock; each
        // attribute name is compiled only once.
        val re = synchronized(ATTR_CACHE) {
            ATTR_CACHE.getOrPut(attrName) { Regex("(?:^|\\s)" + Pattern.quote(attrName) + "=\"([^\"]*)\"") }
        }
        // The name must be at the start or follow whitespace, and `=` must follow it directly. So
        // looking up `catchup` never matches `catchup-source="..."`.
        return re.find(extinf)?.groupValues?.get(1)
    }

    /** API'den gelen sayiyi (veya "true" -> 1) Int'e cevirir; gecersizse 0. */
    fun apiInt(s: String?): Int {
        val t = s?.trim() ?: return 0
        // Any integer passes through unchanged, negatives included; only a non-number other than
        // "true" becomes 0.
        t.toIntOrNull()?.let { return it }
        return if (t.equals("true", ignoreCase = true)) 1 else 0
    }

    /** Arsiv/timeshift URL'i uretir: tstart..tend (saniye), nowSec sunucu saati. Bilinmez -> null. */
    fun url(info: CatchupInfo, streamUrl: String, tstart: Long, tend: Long, nowSec: Long, tz: TimeZone): String? {
        val src = info.source
        // Duration has a floor of 60 seconds, so an empty or reversed range still asks for one
        // minute.
        val dur = maxOf(60L, tend - tstart)
        when (info.mode) {
            3 -> { // append: "?utc=&lutc=" + sunucuya hazir son ek (kendi '?' veya '&' ile baslar)
                // With no template, append mode adds `?utc={utc}&lutc={lutc}`, filled with the
                // start time and the current time.
                var ext = fill(if (src.isEmpty()) "?utc={utc}&lutc={lutc}" else src, tstart, tend, nowSec, tz)
                // If the stream URL already has a query, the template's leading `?` becomes `&`,
                // which keeps a single `?`.
                if (streamUrl.contains('?') && ext.startsWith("?")) ext = "&" + ext.substring(1)
                return streamUrl + ext
            }
            4 -> return shift(tstart, nowSec, streamUrl) // shift
            1 -> { // Xtream: xc (timeshift API)
                if (src.isNotEmpty()) return fill(info.source, tstart, tend, nowSec, tz) // sablonlu
                val x = xtreamLive(streamUrl) ?: return null
                // Rounds up to whole minutes, e.g. dur 3601 gives (3601+59)/60 = 61.
                val durMin = (dur + 59) / 60
                // Only an m3u8 live URL keeps m3u8; every other extension is requested as ts.
                val ext = if (x.ext == "m3u8") "m3u8" else "ts"
                return "${x.host}/timeshift/${x.user}/${x.pass}/$durMin/${format(tstart, tz, "Y-m-d:H-M")}/${x.id}.$ext"
            }
            2 -> { // default: Xtream 'xc', degilse shift
                if (src.isNotEmpty()) return fill(info.source, tstart, tend, nowSec, tz)
                if (xtreamLive(streamUrl) != null) {
                    // Re-enters url as mode 1 with an empty source, so it takes the Xtream
                    // timeshift path directly.
                    return url(CatchupInfo("", 1, info.days), streamUrl, tstart, tend, nowSec, tz)
                }
                return shift(tstart, nowSec, streamUrl)
            }
            5 -> { // flussonic
                val q = streamUrl.indexOf('?')
                val body = if (q >= 0) streamUrl.substring(0, q) else streamUrl
                // The query string is split off first, so it is re-attached after the rewritten
                // path.
                val qs = if (q >= 0) streamUrl.substring(q) else ""
                val i = body.lastIndexOf('/')
                if (i >= 8) {
                    val stem = body.substring(0, i)
                    val last = body.substring(i + 1)
                    if (last.endsWith(".m3u8")) {
                        val name = last.removeSuffix(".m3u8")
                        // HLS, e.g. `.../ch/index.m3u8` with tstart 1000 and dur 3600 becomes
                        // `.../ch/index-1000-3600.m3u8`.
                        return stem + "/" + name + "-" + tstart + "-" + dur + ".m3u8" + qs
                    }
                    if (last == "mpegts" || last.endsWith(".ts")) {
                        return stem + "/timeshift_abs-" + tstart + ".ts" + qs
                    }
                }
                // Other Flussonic paths fall back to the template, or give null when there is
                // none.
                return if (src.isEmpty()) null else fill(src, tstart, tend, nowSec, tz)
            }
        }
        // Mode 0 and unknown modes give null.
        return null
    }


    /** Yalniz canli (live) icerik yolunu ayristirir. Degilse null. */
    fun xtreamLive(streamUrl: String): XtreamLive? {
        val u = streamUrl.trim()
        val m = LIVE_RE.find(u) ?: return null
        val seg = m.groupValues[2]
        // These second path segments belong to VOD or timeshift paths, not to a live stream's user
        // segment.
        if (seg == "movie" || seg == "series" || seg == "timeshift") return null
        // Group 5 is empty when the URL has no extension; ts is assumed then.
        return XtreamLive(m.groupValues[1], m.groupValues[2], m.groupValues[3], m.groupValues[4], m.groupValues[5].ifEmpty { "ts" })
    }

    /** shift URL kalibi: ?utc=&lutc= ekler; var olan sorguya & ile. */
    fun shift(tstart: Long, nowSec: Long, streamUrl: String): String {
        val sep = if (streamUrl.contains('?')) "&" else "?"
        return "$streamUrl${sep}utc=$tstart&lutc=$nowSec"
    }

    /** Mod/gun/kaynagi akis URL'ine gore dogrulayip CatchupInfo kurar; oynatilamazsa null. */
    fun finish(mode6: Int, daysN: Int, src: String, streamUrl: String): CatchupInfo? {
        // With no stream URL there is nothing to validate, so the mode is kept as given and only
        // days are clamped to 1..14.
        if (streamUrl.isEmpty()) return CatchupInfo(src, mode6, daysN.coerceIn(1, 14))
        val xt = xtreamLive(streamUrl) != null
        // A mode of 0 or below is resolved from the URL: Xtream live gives 1, anything else gives
        // 4 (shift).
        val mode = if (mode6 > 0) mode6 else if (xt) 1 else 4
        if (mode == 1 && src.isEmpty() && !xt) return null
        // Default mode with no template on a non-Xtream URL is downgraded to shift rather than
        // rejected.
        if (mode == 2 && src.isEmpty() && !xt) return CatchupInfo("", 4, daysN.coerceIn(1, 14))
        return CatchupInfo(src, mode, daysN.coerceIn(1, 14))
    }

    /** M3U oznitelikleri (yoksa yedek bilgi) -> CatchupInfo. */
    fun fromInfo(extinf: String, streamUrl: String, fallback: CatchupInfo?): CatchupInfo? {
        // A cheap substring test, without case, decides whether the attribute regexes are worth
        // running.
        val hasTs = extinf.contains("catchup", true) || extinf.contains("timeshift=", true) || extinf.contains("tvg-rec=", true)
        if (!hasTs && fallback == null) return null // 'catchup' ozniteligi yok
        val catchupAlt = if (hasTs) (attr(extinf, "catchup") ?: attr(extinf, "catchup-type")) else null
        val hasDays = if (hasTs) (attr(extinf, "catchup-days") ?: attr(extinf, "timeshift") ?: attr(extinf, "tvg-rec")) else null
        var src = if (hasTs) (attr(extinf, "catchup-source") ?: "") else ""
        val hasAny = catchupAlt != null || hasDays != null || src.isNotEmpty()
        // With no usable attribute, the fallback is re-validated against this stream URL.
        if (!hasAny) return if (fallback != null) finish(fallback.mode, fallback.days, fallback.source, streamUrl) else null
        val daysBase = hasDays?.trim()?.toIntOrNull() // 0 = arsiv yok
        // An explicit day count of 0 or less disables catch-up even when a fallback exists.
        if (daysBase != null && daysBase <= 0) return null
        val d = (catchupAlt ?: "").trim().lowercase()
        val alt6 = when (d) { "xc" -> 1; "append" -> 3; "shift", "timeshift" -> 4; "fs", "flussonic", "flussonic-ts", "flussonic-hls" -> 5; "default" -> 2; else -> null }
        // An unrecognised type gives 2 if a template exists, else the fallback's mode, else -1;
        // finish then resolves -1 from the URL.
        val mode6 = alt6 ?: if (src.isNotEmpty()) 2 else fallback?.mode ?: -1
        // Missing day counts default to the fallback's, then to 3.
        val daysN = daysBase ?: fallback?.days ?: 3
        if (src.isEmpty()) {
            val fbS = fallback?.source
            if (fbS != null) src = fbS
        }
        return finish(mode6, daysN, src, streamUrl)
    }

    /** Xtream sunucusunun arsiv gunleri (+ kanal basina fromInfo() sonuclari) -> kanal basina CatchupInfo haritasi. */
    fun merge(streamUrl: HashMap<String, String>, arcMap: Map<String, Int>, fromInfoMap: Map<String, CatchupInfo>): HashMap<String, CatchupInfo> {
        val out = HashMap<String, CatchupInfo>()
        if (arcMap.isNotEmpty()) {
            for ((id, u) in streamUrl) {
                val x = xtreamLive(u) ?: continue
                val a = arcMap[x.id] ?: continue
                // Keys are Xtream stream ids taken from the URL, while output keys are channel
                // ids; 0 or less means no archive, and counts are capped at 14.
                if (a > 0) out[id] = CatchupInfo("", 1, if (a > 14) 14 else a)
            }
        }
        // Runs last, so per-channel M3U results override the server's day counts for the same
        // channel.
        out.putAll(fromInfoMap)
        return out
    }

    // ---- DB kodlamasi (TAB-ayrik satirlar; src icinde tab/satir sonu yok) ---

    fun decode(text: String): HashMap<String, CatchupInfo> {
        val out = HashMap<String, CatchupInfo>()
        for (line in text.lineSequence()) {
            val t = line.split('\t')
            // Blank lines, including the one after the final newline written by encode, fail the
            // size check and are skipped.
            if (t.size < 3 || t[0].isEmpty()) continue
            val mode = t[1].toIntOrNull() ?: continue
            val days = t[2].toIntOrNull() ?: continue
            // Only modes 1..5 with positive days are accepted; corrupt lines are dropped silently.
            if (mode < 1 || mode >= 6 || days <= 0) continue
            val src = if (t.size > 3) t[3] else ""
            out[t[0]] = CatchupInfo(src, mode, days.coerceIn(1, 14))
        }
        return out
    }

    fun encode(map: Map<String, CatchupInfo>): String = buildString {
        for ((id, info) in map) {
            // The template is the last field, so tabs and newlines inside it are replaced with
            // spaces to keep the line structure.
            val src = info.source.replace('\t', ' ').replace('\n', ' ') // dayanikli ayirici — kaynak ikisini de iceremez
            append(id).append('\t').append(info.mode).append('\t').append(info.days).append('\t').append(src).append('\n')
        }
    }

    // ---- Yardimcilar (saf) --------------------------------------------------

    fun two(i: Int) = if (i < 10) "0$i" else i.toString()

    /**
     * Matches `{key}`, `${key}` and `{key:fmt}`; the format part stops at the first `}`.
     */
    val PH = Regex("""\$?\{(\w+)(?::([^}]*))?\}""")
    fun fill(tpl: String, tstart: Long, tend: Long, nowSec: Long, tz: TimeZone): String = PH.replace(tpl) { m ->
        val key = m.groupValues[1]
        val fmt = m.groupValues[2]
        val known: Long? = when (key.lowercase()) {
            "start", "utc" -> tstart
            "end", "utcend" -> tend
            "timestamp", "now", "lutc" -> nowSec
            "duration" -> tend - tstart
            "offset" -> nowSec - tstart
            else -> null
        }
        // A bare Y, m, d, H, M or S key formats the start time, e.g. `{H}` gives its two-digit
        // hour.
        if (known == null && key.length == 1 && "YmdHMS".contains(key[0])) return@replace format(tstart, tz, key)
        // An unknown placeholder is left as written, including its braces.
        if (known == null) return@replace m.value // ${catchup} vb. -> dokunma
        if (fmt.isEmpty()) return@replace known.toString()
        val divisor = fmt.toLongOrNull()
        // A positive numeric format divides, e.g. `{utc:60}` with tstart 3600 gives "60".
        if (divisor != null && divisor > 0) return@replace (known / divisor).toString()
        // Duration and offset ignore non-numeric formats and stay in seconds.
        if (key.lowercase() in setOf("duration", "offset")) return@replace known.toString()
        // Otherwise the format is a date pattern, e.g. `{start:Y-m-d}` gives the year, month and
        // day joined by dashes.
        format(known, tz, fmt)
    }

    fun format(epoch: Long, tz: TimeZone, fmt: String): String {
        val c = java.util.Calendar.getInstance(tz)
        // Epoch seconds become milliseconds; characters other than YmdHMS are copied literally.
        c.timeInMillis = epoch * 1000L
        val sb = StringBuilder()
        for (ch in fmt) sb.append(
            when (ch) {
                'Y' -> c.get(java.util.Calendar.YEAR).toString()
                'm' -> two(c.get(java.util.Calendar.MONTH) + 1)
                'd' -> two(c.get(java.util.Calendar.DAY_OF_MONTH))
                'H' -> two(c.get(java.util.Calendar.HOUR_OF_DAY))
                'M' -> two(c.get(java.util.Calendar.MINUTE))
                'S' -> two(c.get(java.util.Calendar.SECOND))
                else -> ch.toString()
            }
        )
        return sb.toString()
    }

    fun canPlay(info: CatchupInfo?, progStart: Long, progEnd: Long, nowSec: Long): Boolean {
        if (info == null || info.days <= 0 || progEnd <= progStart) return false
        // Programmes that start within the last minute or later are not yet archived.
        if (progStart > nowSec - 60) return false
        // Allows half an hour of slack past the window, e.g. days=3 accepts starts back to
        // now−261000.
        if (progStart < nowSec - info.days * 86400L - 1800) return false
        return true
    }

    fun serverOffsetSec(serverNow: String?, deviceNowSec: String?): Long? {
        val dev = deviceNowSec?.trim()?.toLongOrNull() ?: return null
        val sm = Regex("""^(\d{4})-(\d{2})-(\d{2})[ T](\d{2}):(\d{2})(?::(\d{2}))?""").find(serverNow?.trim() ?: return null) ?: return null
        val gg = sm.groupValues
        val c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        c.clear()
        // Calendar months start at 0; missing seconds count as 0.
        c.set(gg[1].toInt(), gg[2].toInt() - 1, gg[3].toInt(), gg[4].toInt(), gg[5].toInt(), gg[6].ifEmpty { "0" }.toInt())
        val srv = c.timeInMillis / 1000L
        // The server's wall clock is read as UTC, so the offset includes its zone; it is rounded
        // to 15 minutes, e.g. 3500 becomes 3600.
        val offset = Math.round((srv - dev) / 900.0) * 900L
        // Offsets beyond ±14 hours are treated as unusable.
        return if (kotlin.math.abs(offset) > 14 * 3600L) null else offset
    }

    fun neighbour(list: List<EpgEntry>, progStart: Long, dir: Int): EpgEntry? {
        val sorted = list.sortedBy { it.start }
        // Sorting by start time makes i+dir the previous or next programme in time.
        val i = sorted.indexOfFirst { it.start == progStart }
        // Without an exact match, a positive dir picks the first later start and anything else
        // picks the last earlier one.
        if (i < 0) return if (dir > 0) sorted.firstOrNull { it.start > progStart } else sorted.lastOrNull { it.start < progStart }
        return sorted.getOrNull(i + dir)
    }
}
