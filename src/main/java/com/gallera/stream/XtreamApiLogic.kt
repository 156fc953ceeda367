/*
 * Builds Xtream player_api and XMLTV URLs with the username and password URL-encoded. Writes
 * quoted M3U attributes and normalizes raw API values such as ratings, TMDB ids and file
 * extensions. Every member is a stateless function or constant.
 */
package com.gallera.stream

import java.net.URLEncoder
import java.util.Locale

internal object XtreamApiLogic {
    data class SeriesRef(val host: String, val user: String, val pass: String, val seriesId: String)
    val LAZY = Regex("^(https?://[^/]+)/series/([^/]+)/([^/]+)/(\\d+)\\.zapyseries\$")
    /**
     * A higher number means better quality, and 4K and UHD rank equal.
     */
    val QRANK = mapOf("4K" to 4, "UHD" to 4, "FHD" to 3, "HD" to 2, "SD" to 1)
    /**
     * Matches lazily from the start through the season/episode code and its separator, so "Show
     * S01E02 - Pilot" leaves "Pilot".
     */
    val EP_PREFIX = Regex("^.*?[Ss]\\d{1,3}\\s*[Ee]\\d{1,4}\\s*[-–:]\\s*")

    /**
     * Null becomes empty, and double quotes turn single so the value can sit inside attr's quotes.
     */
    fun clean(s: String?) = (s ?: "").replace('\n', ' ').replace('\r', ' ').replace('"', '\'').trim()
    // Percent-encodes every character except ASCII letters, digits and "-._~".
    fun seg(s: String): String {
        val sb = StringBuilder()
        for (ch in s) {
            // Non-ASCII letters fail the code check, so each UTF-8 byte becomes %XX: "é" becomes
            // "%C3%A9", and a space becomes "%20".
            if ((ch.isLetterOrDigit() && ch.code < 128) || ch in "-._~") sb.append(ch)
            else for (b in ch.toString().toByteArray(Charsets.UTF_8)) sb.append('%').append("%02X".format(b.toInt() and 0xFF))
        }
        return sb.toString()
    }
    fun apiUrl(stats: XtreamCreds, action: String? = null): String {
        val ua = URLEncoder.encode(stats.user, "UTF-8")
        val up = URLEncoder.encode(stats.pass, "UTF-8")
        // action is appended as given, with no encoding.
        val act = if (action != null) "&action=$action" else ""
        return "${stats.host}/player_api.php?username=$ua&password=$up$act"
    }
    fun header(stats: XtreamCreds): String {
        val ua = URLEncoder.encode(stats.user, "UTF-8")
        val up = URLEncoder.encode(stats.pass, "UTF-8")
        return "#EXTM3U url-tvg=\"${stats.host}/xmltv.php?username=$ua&password=$up\"\n"
    }
    fun attr(b: StringBuilder, name: String, value: String?) {
        val v = clean(value)
        // An empty value or a literal "null" leaves the attribute out entirely.
        if (v.isNotEmpty() && !v.equals("null", ignoreCase = true)) b.append(' ').append(name).append("=\"").append(v).append('"')
    }
    fun episodeInfo(key: String, info: Map<String, *>): String? {
        // A non-null value that is not a String makes this cast throw ClassCastException.
        val v = info[key] as String? ?: return null
        val t = v.trim()
        return if (t.isNotEmpty() && !t.equals("null", ignoreCase = true)) t else null
    }
    fun extOf(raw: String?, fallback: String): String {
        val e = raw?.trim()?.trimStart('.')?.lowercase() ?: ""
        // ".MKV " gives "mkv". Six or more characters, or any punctuation, gives the fallback.
        return if (e.isNotEmpty() && e.all { it.isLetterOrDigit() } && e.length <= 5) e else fallback
    }
    // A series whose episodes are all ".zapyseries" placeholders still needs its full episode list.
    fun isLazySeries(item: Item): Boolean =
        item.kind == Kind.SERIES && item.episodes.isNotEmpty() && item.episodes.all { it.url.endsWith(".zapyseries") }
    fun seriesInfoUrl(ref: SeriesRef): String =
        "${ref.host}/player_api.php?username=${URLEncoder.encode(ref.user, "UTF-8")}&password=${URLEncoder.encode(ref.pass, "UTF-8")}&action=get_series_info&series_id=${ref.seriesId}"
    fun ratingOf(raw: String?): String? {
        val n = raw?.trim()?.replace(',', '.')?.toFloatOrNull() ?: return null
        // Zero, negatives and values above 10 give null, so "8,5" becomes "8.5" but "0" is
        // dropped.
        if (n <= 0f || n > 10f) return null
        return String.format(Locale.US, "%.1f", n)
    }
    fun tmdbId(raw: String?): String? {
        val s = raw?.trim() ?: return null
        // Accepts up to 9 digits, rejects all-zero strings, and returns leading zeros unchanged:
        // "00123" stays "00123".
        if (s.isEmpty() || s.length > 9 || !s.all { it.isDigit() }) return null
        return if (s.trimStart('0').isNotEmpty()) s else null
    }
}
