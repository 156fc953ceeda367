package com.gallera.stream

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.net.URLEncoder
import kotlinx.coroutines.launch

// Die angezeigte Bibliothek: aktive Playlist und die übrigen Playlists (Nachladen über
// MergeExtras.kt), die Aufgaben, die auf der ganzen Bibliothek laufen, und die Filme und Serien,
// die auf der Festplatte bleiben (VOD-Index, Katalog-Datenbank).

/** Zeigt [items] als Bibliothek der aktiven Playlist [url] und lädt die übrigen Playlists nach. */
fun PlaylistStore.show(
    ctx: Context, url: String, items: List<Item>, epg: List<String>, order: Map<String, Int>,
    counts: Map<String, Int>, bytes: Map<String, Long>, hidden: Set<String>
) {
    val app = ctx.applicationContext
    primaryItems = spill(app, url, items)
    primaryEpg = epg
    primaryOrder = order
    langCounts = counts
    langBytes = bytes
    shownHidden = hidden
    activeLight = false
    shownUrl = url.trim()
    Catchup.start(app, url, primaryItems, true)
    compose(app, false, true)
    mergeExtras(app)
}

/**
 * Setzt die Bibliothek aus der aktiven Playlist und den geladenen übrigen zusammen. extrasDone:
 * das Nachladen ist durch. changed: der Inhalt hat sich geändert, die Aufgaben auf der
 * Bibliothek laufen neu.
 */
fun PlaylistStore.compose(ctx: Context, extrasDone: Boolean, changed: Boolean) {
    val extras = shownExtras()
    val all = ArrayList<Item>(primaryItems.size + extras.sumOf { it.items.size })
    all.addAll(primaryItems)
    for (e in extras) all.addAll(e.items)
    rawChannels = all
    // Bei gleichen Kategorienamen gilt die Ordnung der aktiven Playlist.
    catOrder = LinkedHashMap(primaryOrder).also { m -> extras.forEach { e -> e.order.forEach { (k, v) -> m.putIfAbsent(k, v) } } }
    epgUrls = (primaryEpg + extras.flatMap { it.epg }).distinct()
    multiVer++
    startGlobalTasks(ctx, epgUrls, all, extrasDone, changed)
}

/**
 * Startet die Aufgaben auf der ganzen Bibliothek, sobald alle Playlists darin sind: EPG,
 * Umstellung der Kennungen, Einordnung (Metadaten) und Katalog-Datenbank. Ändert sich die
 * Bibliothek, solange noch Playlists fehlen, laufen sie erst mit der vollständigen.
 */
fun PlaylistStore.startGlobalTasks(ctx: Context, epg: List<String>, items: List<Item>, extrasDone: Boolean, changed: Boolean) {
    val app = ctx.applicationContext
    if (changed) tasksDue = true
    val complete = extrasDone || shownExtras().size >= extraUrls(app).size
    if (!complete || items.isEmpty()) return
    Xmltv.start(app, epg, items, false)
    if (!tasksDue) return
    tasksDue = false
    IdMigration.run(app, items)
    rscope.launch { runKeyMigration(app, items) }
    Classifier.restart(app, items)
    syncCatalog(app)
}

/** Lädt die übrigen Playlists im Hintergrund nach (MergeExtras.kt). */
fun PlaylistStore.mergeExtras(ctx: Context) {
    val app = ctx.applicationContext
    mjob?.cancel()
    mjob = rscope.launch { com.gallera.stream.mergeExtras(app) }
}

/**
 * Nach Änderungen an den Playlists: verwirft die Bibliotheken, die zu keiner Playlist mehr
 * gehören, setzt die Bibliothek neu zusammen und lädt die fehlenden nach.
 */
fun PlaylistStore.reloadExtras(ctx: Context) {
    val app = ctx.applicationContext
    ensure(app)
    val keep = lists.toList().map { key(it.url) }.toSet()
    extraCache.keys.retainAll(keep)
    compose(app, false, true)
    mergeExtras(app)
}

/** Lädt die Playlist [idx] ganz (Zwischenspeicher oder Download) als zusätzliche Bibliothek. */
suspend fun PlaylistStore.loadExtra(idx: Int, ctx: Context, url: String): PlaylistStore.Extra? =
    com.gallera.stream.loadExtra(ctx, url, idx)

/**
 * Liest die Playlist [idx] aus dem Zwischenspeicher: Live-Sender und [pinned] bleiben im
 * Speicher, Filme und Serien im VOD-Index. Zweiter Wert: Zahl der Titel auf der Festplatte.
 */
suspend fun PlaylistStore.loadExtraLight(ctx: Context, url: String, pinned: Set<String>, idx: Int): Pair<PlaylistStore.Extra, Int>? =
    loadExtraLightCached(ctx, url, pinned, idx)

/** Kennungen der Titel aus Favoriten, Verlauf und Wiedergabepositionen: sie bleiben im Speicher. */
fun PlaylistStore.pinnedIds(): Set<String> {
    val out = HashSet<String>()
    for (k in Library.favs.toList()) out.add(ItemKeyLogic.rawId(k))
    for (k in History.ids.toList()) out.add(ItemKeyLogic.rawId(k))
    for (e in WatchStore.entries.toList()) out.add(ItemKeyLogic.rawId(e.itemId))
    for (k in ChannelHistory.ids.toList()) out.add(ItemKeyLogic.rawId(k))
    return out
}

/** Meldet Speichermangel: Hinweis auf dem Bildschirm und im Protokoll. */
fun PlaylistStore.memNotice(ctx: Context, msg: String) {
    val app = ctx.applicationContext
    Handler(Looper.getMainLooper()).post { Toast.makeText(app, msg, Toast.LENGTH_LONG).show() }
    Diag.event("MEMORY", msg, null)
}

/** Kategorienordnung der Playlist [pl]: geladen, sonst die gespeicherte. */
fun PlaylistStore.orderOf(pl: Int): Map<String, Int> {
    val url = lists.getOrNull(pl)?.url ?: return emptyMap()
    if (pl == active) return primaryOrder
    extraCache[key(url)]?.let { return it.order }
    return appCtx?.let { EpgDb.load(it, url) } ?: emptyMap()
}

/**
 * Titel der Art [kind] aus allen Playlists, unter denen andere Fassungen von [owner] gesucht
 * werden: die Bibliothek und, für Playlists mit Filmen/Serien auf der Festplatte, die Treffer
 * der Katalog-Datenbank zum Titel. tmdb größer 0 lässt Titel mit anderer TMDB-Kennung weg.
 */
fun PlaylistStore.titlePool(owner: Item, kind: Kind, tmdb: Int): ArrayList<Item> {
    val pool = ArrayList<Item>()
    for (it in rawChannels) if (it.kind == kind) pool.add(it)
    val app = appCtx
    if (app != null) {
        val query = M3uParser.clean(owner.title)
        for ((i, p) in lists.toList().withIndex()) {
            if (hasVod(i)) continue
            CatalogDb.search(key(p.url), vodStamp(app, p.url), i, query, kind, 500)?.let { pool.addAll(it) }
        }
    }
    if (tmdb > 0) pool.removeAll { it.tmdb > 0 && it.tmdb != tmdb }
    return pool
}

/** Erste EPG-Quelle der Playlist mit der URL [plUrl], null ohne Guide. */
fun PlaylistStore.epgUrlOf(plUrl: String): String? {
    val i = lists.indexOfFirst { it.url == plUrl }
    val epg = if (i >= 0 && i == active) primaryEpg else extraCache[key(plUrl)]?.epg
    epg?.firstOrNull()?.let { return it }
    val (host, user, pass) = AccountApi.credsOf(plUrl) ?: return null
    return host + "/xmltv.php?username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8")
}

/** VOD-Index der Playlist [pl] (Katalogschlüssel und Index), null ohne Index. */
fun PlaylistStore.vodIndex(pl: Int): Pair<Int, VodIndexFile>? {
    val url = lists.getOrNull(pl)?.url ?: return null
    val k = key(url)
    return VodIndex.files[k]?.let { k to it }
}

/** Katalogschlüssel der Playlist [pl], wenn die Datenbank ihren aktuellen Stand hält; sonst null. */
fun PlaylistStore.catalogKey(ctx: Context, pl: Int): Int? {
    val url = lists.getOrNull(pl)?.url ?: return null
    val k = key(url)
    val stamp = vodStamp(ctx, url)
    if (stamp == 0L) return null
    return runCatching {
        CatalogDb.db(ctx).rawQuery("SELECT stamp FROM playlist WHERE k=?", arrayOf(k.toString())).use { c ->
            if (c.moveToFirst() && c.getLong(0) == stamp) k else null
        }
    }.getOrNull()
}

/** Sucht [q] unter den Filmen und Serien, die nur auf der Festplatte liegen: (Filme, Serien). */
fun PlaylistStore.searchOnDisk(q: String): Pair<List<Item>, List<Item>> {
    val app = appCtx ?: return emptyList<Item>() to emptyList()
    val movies = ArrayList<Item>()
    val series = ArrayList<Item>()
    for ((i, p) in lists.toList().withIndex()) {
        if (hasVod(i)) continue
        val k = key(p.url)
        val stamp = vodStamp(app, p.url)
        CatalogDb.search(k, stamp, i, q, Kind.MOVIE, 200)?.let { movies.addAll(it) }
        CatalogDb.search(k, stamp, i, q, Kind.SERIES, 200)?.let { series.addAll(it) }
    }
    return movies to series
}

/** Entfernt alle Playlists aus der Katalog-Datenbank (vor dem Neuaufbau). */
fun PlaylistStore.clearCatalog(ctx: Context) {
    val app = ctx.applicationContext
    ensure(app)
    for (p in lists.toList()) HeaderLambda1(1, app, key(p.url)).invoke()
}

/** Gleicht die Katalog-Datenbank mit dem Zwischenspeicher jeder Playlist ab. */
fun PlaylistStore.syncCatalog(ctx: Context) {
    val app = ctx.applicationContext
    ensure(app)
    for (p in lists.toList()) {
        val f = cacheFile(app, p.url)
        if (f.exists()) CatalogDb.syncFileAsync(key(p.url), f.lastModified(), app, f, p.url, LangFilter.hidden)
    }
}

/** Bereitet die Speicherseite vor: Playlists und Katalog-Datenbank. */
fun PlaylistStore.warmStorage(ctx: Context) {
    val app = ctx.applicationContext
    ensure(app)
    runCatching { CatalogDb.db(app) }
}

/** Bereitet das Neuladen des Guides vor: Playlists und die eigenen Zuordnungen Sender → Guide. */
fun PlaylistStore.warmEpg(ctx: Context) {
    val app = ctx.applicationContext
    ensure(app)
    EpgAssign.init(app)
}
