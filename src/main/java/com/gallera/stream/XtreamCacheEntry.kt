package com.gallera.stream

// Einträge des Xtream-Imports für Filme und Serien: je eine #EXTINF-Zeile und die Stream-URL,
// sortiert nach [sortKey] (Zeitpunkt des Hinzufügens bzw. der letzten Änderung) in eine
// SortedSection geschrieben. tiviz-pos hält die Position in der Liste des Servers.

/** Ein Eintrag der M3U, die der Xtream-Import schreibt: Sortierschlüssel und zwei Zeilen. */
class XtreamCacheEntry(val sortKey: Long, val line: String)

// Gemeinsamer Kopf: Name, Logo, Gruppe, TMDB, Bewertung, Zeitpunkt und Position.
private fun extinf(name: String, logo: String?, group: String?, f: Map<String, String>, added: Long, pos: Int): StringBuilder {
    val line = StringBuilder(160).append("#EXTINF:-1")
    XtreamApiLogic.attr(line, "tvg-name", name)
    XtreamApiLogic.attr(line, "tvg-logo", logo)
    // Kategorie fehlt oder ist unbekannt: Gruppe « Sonstige ».
    XtreamApiLogic.attr(line, "group-title", group ?: "Sonstige")
    XtreamApiLogic.attr(line, "tvg-tmdb", XtreamApiLogic.tmdbId(f["tmdb"] ?: f["tmdb_id"]))
    XtreamApiLogic.attr(line, "tvg-rating", XtreamApiLogic.ratingOf(f["rating"]))
    if (added > 0L) XtreamApiLogic.attr(line, "tiviz-added", added.toString())
    if (pos >= 0) XtreamApiLogic.attr(line, "tiviz-pos", pos.toString())
    return line.append(',').append(name).append('\n')
}

/** Film [sid] aus get_vod_streams: URL <host>/movie/<user>/<pass>/<sid>.<container_extension>. */
internal fun XtreamApiLogic.parseVodCacheEntry(s: XtreamCreds, sid: String, f: Map<String, String>, group: String?, pos: Int): XtreamCacheEntry {
    val added = f["added"]?.trim()?.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
    // La virgule sépare les attributs #EXTINF du titre : on la remplace.
    val name = clean(f["name"]).replace(',', '\u201A')
    val line = extinf(name, f["stream_icon"], group, f, added, pos)
        .append(s.host).append("/movie/").append(seg(s.user)).append('/').append(seg(s.pass)).append('/')
        .append(sid).append('.').append(extOf(f["container_extension"], "mp4")).append('\n')
    return XtreamCacheEntry(added, line.toString())
}

/**
 * Serie [sid] aus get_series: die Folgen kommen erst beim Öffnen (get_series_info), die URL
 * <host>/series/<user>/<pass>/<sid>.zapyseries steht für die ganze Serie.
 */
internal fun XtreamApiLogic.parseSeriesCacheEntry(s: XtreamCreds, sid: String, f: Map<String, String>, group: String?, pos: Int): XtreamCacheEntry {
    val mod = f["last_modified"]?.trim()?.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
    val name = clean(f["name"]).replace(',', '\u201A')
    val line = extinf(name, f["cover"], group, f, mod, pos)
        .append(s.host).append("/series/").append(seg(s.user)).append('/').append(seg(s.pass)).append('/')
        .append(sid).append(".zapyseries").append('\n')
    return XtreamCacheEntry(mod, line.toString())
}
