package com.gallera.stream

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray

// Laden der aktiven Playlist: Download (Xtream-Import oder M3U), Lesen mit M3uParser, Sprachfrage,
// Zwischenspeicher und Neueinlesen nach einer Sprachänderung. Mitglieder von PlaylistStore, die
// Parser, Xtream-Import, Katalog, EPG und Catchup brauchen, stehen hier als Erweiterungen.

private const val MEMORY_MESSAGE =
    "Die gewählten Inhalte sind zu groß für den Speicher dieses Geräts. Bitte weniger Sprachen wählen."

/**
 * Start der App (der Startblock von AppContent): lädt die gespeicherte Playlist und startet die
 * Panel-Synchronisierung. resume: eine unterbrochene Ladesitzung setzt der Einrichtungsbildschirm
 * fort.
 */
suspend fun PlaylistStore.load(ctx: Context, resume: Boolean) {
    coroutineScope { appContentStartup(ctx, resume) }
}

/**
 * Lädt die Playlist [url] als aktive Playlist. refresh: neu eingegebene Playlist, sie wird ohne
 * Zwischenspeicher geladen und nach Erfolg gespeichert. returning: ein vorhandener
 * Zwischenspeicher genügt, ohne ihn wird heruntergeladen. Liefert true, wenn eine Bibliothek
 * angezeigt wird.
 */
suspend fun PlaylistStore.load(ctx: Context, url: String, refresh: Boolean, returning: Boolean = false): Boolean {
    val app = ctx.applicationContext
    ensure(app)
    val u = url.trim()
    // Das Nachladen der übrigen Playlists macht dem Laden der aktiven Platz.
    mjob?.cancel()
    return loadLock.withLock {
        withContext(Dispatchers.IO) {
            val self = currentCoroutineContext()[Job]
            job = self
            val remember = refresh || lists.none { it.url == u }
            if (remember) {
                val prev = pending(app)
                writePending(app, LoadLogic.Pending(if (prev?.url == u) prev.attempts + 1 else 1, u, "run", null))
            }
            loading = true
            error = null
            errorCode = ""
            totalBytes = 0L
            setBytesRead(0L)
            setDownloadDone(false)
            setPhase("Playlist wird geladen …")
            try {
                var cacheUsable = shownUrl == u && primaryItems.isNotEmpty()
                if (!refresh && !cacheUsable) {
                    val hidden = LangFilter.hidden
                    val c = readCache(app, u, hidden)
                    if (c != null && c.items.isNotEmpty()) {
                        show(app, u, c.items, c.epgUrls, c.order, c.counts, c.bytes, c.hidden ?: hidden)
                        cacheUsable = true
                    }
                }
                if (returning && cacheUsable) {
                    if (remember) finishSave(app, u)
                    true
                } else {
                    loadInnerOk(app, u, false, askNext, sig(primaryItems), cacheUsable, remember)
                }
            } finally {
                loading = false
                setPhase("")
                langAsk = null
                askRequested = false
                if (job === self) job = null
            }
        }
    }
}

/**
 * Liest die Playlist aus der gzip-Kopie neu ein, etwa mit anderen Sprachen. Ohne Kopie wird sie
 * heruntergeladen, außer skipNetworkWhenCached verlangt nur die lokale Kopie (dann NONE). ask:
 * vor dem Lesen nach den Sprachen fragen.
 */
suspend fun PlaylistStore.fromLocal(ctx: Context, url: String, skipNetworkWhenCached: Boolean, ask: Boolean): PlaylistStoreLocal {
    val app = ctx.applicationContext
    ensure(app)
    val u = url.trim()
    val gz = gzFile(app, u)
    if (!gz.exists()) {
        if (skipNetworkWhenCached) return PlaylistStoreLocal.NONE
        return if (load(app, u, false)) PlaylistStoreLocal.OK else PlaylistStoreLocal.FAILED
    }
    mjob?.cancel()
    return loadLock.withLock {
        withContext(Dispatchers.IO) {
            val self = currentCoroutineContext()[Job]
            job = self
            loading = true
            error = null
            setPhase("Playlist wird neu eingelesen …")
            try {
                val built = build(app, gz, true, "UTF-8", true, null, ask)
                val parsed = built.parsed
                val counts = parsed.counts
                if (counts.isEmpty()) return@withContext PlaylistStoreLocal.FAILED
                val items = parsed.items
                val bytes = parsed.bytes
                val epg = epgFor(u, parsed.epgUrls)
                // Ohne Netz: die gespeicherte Ordnung der Kategorien.
                val order = EpgDb.load(app, u)
                setPhase("Playlist wird gespeichert …")
                writeCache(app, u, items, epg, order, counts, bytes, built.hidden)
                Catchup.saveParsed(app, u, parsed.catchup)
                show(app, u, items, epg, order, counts, bytes, built.hidden)
                askNext = false
                PlaylistStoreLocal.OK
            } catch (e: CancellationException) {
                throw e
            } catch (e: ParseStop) {
                askNext = true
                setError(MEMORY_MESSAGE)
                PlaylistStoreLocal.FAILED
            } catch (e: Exception) {
                setError(PlaylistLogic.friendlyError(e))
                PlaylistStoreLocal.FAILED
            } catch (e: OutOfMemoryError) {
                askNext = true
                setError(MEMORY_MESSAGE)
                PlaylistStoreLocal.FAILED
            } finally {
                loading = false
                setPhase("")
                langAsk = null
                askRequested = false
                if (job === self) job = null
            }
        }
    }
}

/**
 * Wendet die Sprachauswahl auf die Playlist [url] an: zuerst aus der lokalen Kopie, sonst durch
 * Laden. Die übrigen Playlists werden mit der neuen Auswahl nachgeladen.
 */
suspend fun PlaylistStore.reapplyLanguages(ctx: Context, url: String) {
    val hidden = LangFilter.hidden
    extraCache.values.removeAll { it.hidden != hidden }
    if (reapplyLanguages3(ctx, url, 0) != PlaylistStoreLocal.OK) reapplyLanguages3(ctx, url, 1)
}

/** Wendet die Sprachauswahl auf die aktive Playlist an; false = gerade belegt, später erneut. */
suspend fun PlaylistStore.reapplyLanguages(ctx: Context): Boolean {
    if (loading || refreshing) return false
    val url = savedUrl(ctx) ?: return true
    reapplyLanguages(ctx, url)
    return true
}

/** Nach dem Ändern der Sprachauswahl: liest die Playlists im Hintergrund neu ein. */
fun PlaylistStore.reloadForLangChange(ctx: Context) {
    val app = ctx.applicationContext
    LangFilter.job?.cancel()
    LangFilter.job = LangFilter.scope.launch { reapplyLoop(app) }
}

// ── Download ────────────────────────────────────────────────────────────────

/**
 * Lädt die Playlist in den Rohdownload: Xtream-Konten über player_api.php, sonst (oder wenn der
 * Server keine Xtream-API bietet) per GET, fortsetzbar über .part/.info. Netzfehler werden bis
 * zu dreimal wiederholt. Liefert die Datei und ihren Zeichensatz.
 */
suspend fun PlaylistStore.downloadWithRetry(ctx: Context, url: String): Pair<File, String?> {
    val app = ctx.applicationContext
    val out = rawFile(app, url)
    totalBytes = 0L
    setBytesRead(0L)
    setDownloadDone(false)
    // Abbruch durch den Ladevorgang der aktiven Playlist oder durch den eigenen Aufrufer.
    val caller = currentCoroutineContext()[Job]
    val stop = { cancelled() || caller?.isActive == false }
    var attempt = 0
    while (true) {
        if (stop()) throw CancellationException("abgebrochen")
        try {
            val creds = AccountApi.credsOf(url)
            if (creds != null) {
                try {
                    return downloadXtream(app, url, creds, out, stop) to "UTF-8"
                } catch (e: XtreamApi.NotApi) {
                    Diag.event("PLAYLIST", "Pas d'API Xtream (${e.message}) : téléchargement M3U", null)
                }
            }
            return fetchM3u(app, url, out, stop)
        } catch (e: CancellationException) {
            throw e
        } catch (e: PlaylistError) {
            // Zugang abgelehnt, Abo abgelaufen, HTTP-Fehler: ein neuer Versuch hilft nicht.
            if (errorCode.isEmpty()) errorCode = ErrorLabel.code(ErrorLabel.ofThrowable(e))
            throw e
        } catch (e: IOException) {
            errorCode = ErrorLabel.code(ErrorLabel.ofThrowable(e))
            if (PlaylistLogic.noSpace(e) || ++attempt >= 3) throw e
            delay(2000L * attempt)
        }
    }
}

// Xtream-Import in eine .tmp-Datei, danach umbenannt; die Zahl der Titel je Abschnitt wird je
// Playlist gemerkt, damit ein unvollständiger Abruf die alte Liste nicht ersetzt.
private fun PlaylistStore.downloadXtream(app: Context, url: String, creds: Triple<String, String, String>, out: File, stop: () -> Boolean): File {
    val prefs = app.getSharedPreferences("gallera_playlists", Context.MODE_PRIVATE)
    val countsKey = "counts_" + key(url)
    val before = (prefs.getString(countsKey, null) ?: "").split(',').map { it.toIntOrNull() ?: 0 }
    val tmp = tmp(out)
    tmp.delete()
    try {
        XtreamApi.download(
            XtreamCreds(creds.first, creds.second, creds.third), tmp,
            { setPhase(it) },
            { setBytesRead(tmp.length()) },
            stop,
            { i -> before.getOrElse(i) { 0 } },
            { c -> prefs.edit().putString(countsKey, c.joinToString(",")).apply() }
        )
    } catch (e: Throwable) {
        tmp.delete()
        throw e
    }
    out.delete()
    if (!tmp.renameTo(out)) throw IOException("rename " + out.name)
    return out
}

// GET der M3U-Datei. Ein abgebrochener Download wird mit Range fortgesetzt, solange ETag oder
// Last-Modified gleich sind.
private fun PlaylistStore.fetchM3u(app: Context, url: String, out: File, stop: () -> Boolean): Pair<File, String?> {
    val base = out.path.removeSuffix(".m3u")
    val part = File("$base.part")
    val infoFile = File("$base.info")
    val k = key(url)
    val old = readPartInfo(infoFile)?.takeIf { it.urlHash == k && part.length() > 0L }
    val rb = Request.Builder().url(url.trim()).header("User-Agent", Net.UA)
    if (old != null) {
        rb.header("Range", "bytes=" + part.length() + "-")
        (old.etag ?: old.lastModified)?.let { rb.header("If-Range", it) }
    }
    setPhase("Playlist wird heruntergeladen …")
    var charset = old?.charset ?: "UTF-8"
    Net.withTimeouts(20, 120).newCall(rb.build()).execute().use { resp ->
        if (!resp.isSuccessful) {
            errorCode = "HTTP " + resp.code
            throw PlaylistError(PlaylistLogic.httpError(resp.code))
        }
        val body = resp.body ?: throw IOException("leere Antwort")
        val append = resp.code == 206 && old != null
        if (!append) {
            charset = body.contentType()?.charset()?.name() ?: "UTF-8"
            infoFile.writeText(LoadLogic.PartInfo(k, resp.header("ETag"), resp.header("Last-Modified"), charset).encode())
        }
        val start = if (append) part.length() else 0L
        val len = body.contentLength()
        totalBytes = if (len > 0L) start + len else 0L
        var done = start
        setBytesRead(done)
        FileOutputStream(part, append).use { o ->
            body.byteStream().use { i ->
                val buf = ByteArray(65536)
                var tick = 0
                while (true) {
                    val n = i.read(buf)
                    if (n < 0) break
                    o.write(buf, 0, n)
                    done += n
                    if (++tick % 16 == 0) {
                        setBytesRead(done)
                        if (stop()) throw CancellationException("abgebrochen")
                    }
                }
            }
        }
        setBytesRead(done)
    }
    out.delete()
    if (!part.renameTo(out)) throw IOException("rename " + out.name)
    infoFile.delete()
    return out to charset
}

private fun readPartInfo(f: File): LoadLogic.PartInfo? {
    if (!f.exists()) return null
    val m = HashMap<String, String>()
    for (line in runCatching { f.readLines() }.getOrElse { return null }) {
        val i = line.indexOf('=')
        if (i > 0) m[line.substring(0, i)] = line.substring(i + 1)
    }
    val hash = m["u"]?.toIntOrNull() ?: return null
    return LoadLogic.PartInfo(hash, m["e"], m["m"], m["c"] ?: "UTF-8")
}

// ── Lesen ───────────────────────────────────────────────────────────────────

// Eine Menge, die jede Sprache enthält: beim Zählen der Sprachen wird nichts behalten.
private object AllLanguages : AbstractSet<String>() {
    override val size: Int get() = 0
    override fun iterator(): Iterator<String> = emptyList<String>().iterator()
    override fun contains(element: String): Boolean = true
}

/**
 * Liest die Playlist [src] (Rohdownload mit charset, oder die gzip-Kopie bei fromGz) mit den
 * ausgeblendeten Sprachen von [LangFilter]. gzTmp erhält dabei eine gzip-Kopie der Rohdaten.
 * askLanguages oder ein Wunsch während des Lesens zeigt zuerst die Sprachfrage; ihre Antwort
 * wird gespeichert und die Liste damit gelesen. reparse: Neueinlesen einer vorhandenen Kopie.
 */
internal suspend fun PlaylistStore.build(
    ctx: Context, src: File, fromGz: Boolean, charset: String?, reparse: Boolean, gzTmp: File?, askLanguages: Boolean
): PlaylistStoreBuilt {
    val app = ctx.applicationContext
    var ask = askLanguages
    var copy = if (fromGz) null else gzTmp
    while (true) {
        var hidden = LangFilter.hidden
        if (ask) {
            setPhase("Sprachen werden gezählt …")
            val scan = parseFile(src, fromGz, charset, AllLanguages, null)
            val counts = scan.counts
            val bytes = scan.bytes
            val q = PlaylistStore.LangAsk(counts, bytes, counts.keys - hidden, budget())
            langAsk = q
            val chosen = (try { q.answer.await() } finally { langAsk = null })
                ?: throw CancellationException("Sprachauswahl abgebrochen")
            // Sprachen anderer Playlists bleiben wie sie sind.
            hidden = (hidden - counts.keys) + (counts.keys - chosen)
            LangFilter.set(app, hidden)
            ask = false
        }
        askRequested = false
        setPhase(if (reparse) "Playlist wird neu eingelesen …" else "Playlist wird gelesen …")
        try {
            val parsed = parseFile(src, fromGz, charset, hidden, copy)
            return PlaylistStoreBuilt(parsed, hidden)
        } catch (e: PlaylistStoreAskAgain) {
            // Die gzip-Kopie ist beim ersten Lauf schon (teilweise) geschrieben; der zweite
            // schreibt sie neu.
            copy?.delete()
            ask = true
        }
    }
}

// Liest src zeilenweise mit M3uParser. Die Prüfung alle 2000 Einträge bricht ab, wenn der
// Ladevorgang beendet ist, die Sprachfrage gewünscht wird oder der Heap auch nach einer
// Speicherbereinigung über 85 % liegt.
private suspend fun PlaylistStore.parseFile(src: File, fromGz: Boolean, charset: String?, hidden: Set<String>, copy: File?): ParsedPlaylist {
    val running = currentCoroutineContext()[Job]
    val check: () -> Unit = {
        if (running != null && !running.isActive) throw CancellationException("abgebrochen")
        if (askRequested) throw PlaylistStoreAskAgain("Sprachauswahl")
        val rt = Runtime.getRuntime()
        if (rt.totalMemory() - rt.freeMemory() > rt.maxMemory() * 0.85) {
            System.gc()
            val rt2 = Runtime.getRuntime()
            if (rt2.totalMemory() - rt2.freeMemory() > rt2.maxMemory() * 0.85) throw ParseStop("Speicher")
        }
    }
    val raw: InputStream = BufferedInputStream(FileInputStream(src), 65536)
    val input: InputStream = if (fromGz) {
        try { GZIPInputStream(raw, 65536) } catch (e: Throwable) { runCatching { raw.close() }; throw e }
    } else raw
    val cs = runCatching { Charset.forName(if (fromGz) "UTF-8" else charset ?: "UTF-8") }.getOrDefault(Charsets.UTF_8)
    val decoded = InputStreamReader(input, cs)
    if (copy == null) {
        return BufferedReader(decoded, 64 * 1024).useLines { M3uParser.parseLines(it, hidden, check) }
    }
    // Die Kopie ist immer UTF-8, so liest fromLocal sie ohne den ursprünglichen Zeichensatz.
    val gzOut = try {
        OutputStreamWriter(FastGzip(FileOutputStream(copy)), Charsets.UTF_8)
    } catch (e: Throwable) {
        runCatching { decoded.close() }
        throw e
    }
    try {
        val parsed = BufferedReader(TeeReader(decoded, gzOut), 64 * 1024).useLines { M3uParser.parseLines(it, hidden, check) }
        gzOut.close()
        return parsed
    } catch (e: Throwable) {
        runCatching { gzOut.close() }
        copy.delete()
        throw e
    }
}

/** EPG-Quellen der Playlist: die aus der Kopfzeile, bei Xtream-Konten auch xmltv.php. */
fun PlaylistStore.epgFor(url: String, parsed: List<String>): List<String> {
    val xt = AccountApi.credsOf(url)?.let { (host, user, pass) ->
        host + "/xmltv.php?username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8")
    }
    return if (xt == null) parsed.distinct() else (parsed + xt).distinct()
}

/**
 * Ordnung der Kategorien beim Anbieter (Xtream-Konten), je Art in der Reihenfolge des Servers:
 * Filme unter dem Gruppennamen, Live-Gruppen mit "\u0001L:", Serien mit "\u0001S:" davor (wie
 * PlaylistLogic.orderRank sie liest). Leer für einfache M3U-Listen oder ohne Antwort.
 */
fun PlaylistStore.fetchOrder(url: String): Map<String, Int> {
    val (host, user, pass) = AccountApi.credsOf(url) ?: return emptyMap()
    val s = XtreamCreds(host, user, pass)
    val out = LinkedHashMap<String, Int>()
    for ((action, prefix) in listOf("get_live_categories" to "\u0001L:", "get_vod_categories" to "", "get_series_categories" to "\u0001S:")) {
        val body = runCatching { XtreamApi.getString(XtreamApiLogic.apiUrl(s, action)) }.getOrNull() ?: continue
        val arr = runCatching { JSONArray(body) }.getOrNull() ?: continue
        var rank = 0
        for (i in 0 until arr.length()) {
            val name = arr.optJSONObject(i)?.optString("category_name")?.trim().orEmpty()
            if (name.isNotEmpty()) out.putIfAbsent(prefix + name, rank++)
        }
    }
    return out
}

// ── Zwischenspeicher ────────────────────────────────────────────────────────

/**
 * Schreibt den Zwischenspeicher der Playlist (PlaylistCacheIO, über eine .tmp-Datei), verwirft
 * den VOD-Index älterer Stände und gleicht den Katalog mit dem neuen Stand ab.
 */
fun PlaylistStore.writeCache(
    ctx: Context, url: String, items: List<Item>, epg: List<String>, order: Map<String, Int>,
    counts: Map<String, Int>, bytes: Map<String, Long>, hidden: Set<String>
) {
    val app = ctx.applicationContext
    val f = cacheFile(app, url)
    val t = tmp(f)
    FileOutputStream(t).use { fos ->
        val out = BufferedOutputStream(fos, 65536)
        PlaylistCacheIO.write(out, url.trim(), items as? ArrayList<Item> ?: ArrayList(items), epg, order,
            HashMap(counts), HashMap(bytes), hidden)
        out.flush()
        fos.fd.sync()
    }
    f.delete()
    if (!t.renameTo(f)) throw IOException("rename " + f.name)
    val k = key(url)
    val stamp = f.lastModified()
    app.filesDir.listFiles(VodIndexFileFilter(0, k, "vodx3_" + k + "_" + java.lang.Long.toHexString(stamp)))?.forEach { it.delete() }
    VodIndex.files.remove(k)
    VodIndex.titleCache.remove(k)
    CatalogDb.syncFileAsync(k, stamp, app, f, url.trim(), hidden)
}

/** Liest den Zwischenspeicher der Playlist ohne die Sprachen in [hidden]; null ohne gültige Kopie. */
fun PlaylistStore.readCache(ctx: Context, url: String, hidden: Set<String>): PlaylistCache? {
    val f = cacheFile(ctx, url)
    if (!f.exists()) return null
    return try {
        BufferedInputStream(FileInputStream(f), 65536).use { input ->
            PlaylistCacheIO.read(input, url, hidden) { if (cancelled()) throw CancellationException("abgebrochen") }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Diag.event("PLAYLIST", "Copie locale illisible", e)
        null
    }
}

// Serien mit mehr Folgen werden ausgelagert.
private const val SPILL_MIN_EPISODES = 6

/**
 * Lagert die Folgenlisten größerer Serien in eps_<Schlüssel>_<Signatur>.bin aus; die Titel tragen
 * dann eine [SpilledEpisodes]-Liste, die die Folgen erst beim Lesen lädt. Ältere Folgedateien der
 * Playlist werden gelöscht. Scheitert das Schreiben, bleiben die Titel unverändert.
 */
fun PlaylistStore.spill(ctx: Context, url: String, items: List<Item>): List<Item> {
    val app = ctx.applicationContext
    val big = items.indices.filter { val e = items[it].episodes; e.size > SPILL_MIN_EPISODES && e !is SpilledEpisodes }
    if (big.isEmpty()) return items
    val k = key(url)
    var h = sig(items)
    for (i in big) h = h * 31 + items[i].episodes.size
    val file = File(app.filesDir, "eps_" + k + "_" + java.lang.Long.toHexString(h) + ".bin")
    val buf = java.io.ByteArrayOutputStream(1 shl 16)
    val d = java.io.DataOutputStream(buf)
    val out = ArrayList(items)
    return try {
        val tmp = tmp(file)
        FileOutputStream(tmp).use { fos ->
            var off = 0L
            for (i in big) {
                val item = items[i]
                val eps = item.episodes
                buf.reset()
                d.writeInt(eps.size)
                for (e in eps) {
                    d.writeInt(e.season); d.writeInt(e.num)
                    PlaylistCacheIO.str(d, e.title); PlaylistCacheIO.str(d, e.url); PlaylistCacheIO.str(d, e.quality)
                    d.writeInt(e.variants.size)
                    for (v in e.variants) {
                        PlaylistCacheIO.str(d, v.url); PlaylistCacheIO.str(d, v.label)
                        PlaylistCacheIO.str(d, v.quality); PlaylistCacheIO.str(d, v.lang)
                    }
                }
                d.flush()
                buf.writeTo(fos)
                val len = buf.size()
                out[i] = item.copy(episodes = SpilledEpisodes(file, off, len, eps.size, eps.map { it.season }.distinct().size))
                off += len
            }
        }
        file.delete()
        if (!tmp.renameTo(file)) throw IOException("rename " + file.name)
        app.filesDir.listFiles(VodIndexFileFilter(1, k, file))?.forEach { it.delete() }
        out
    } catch (e: IOException) {
        Diag.event("MEMORY", "Épisodes non déplacés sur le disque", e)
        items
    }
}

// ── Aktualisieren ───────────────────────────────────────────────────────────

/**
 * Lädt die nicht aktive Playlist [url] neu in ihren Zwischenspeicher, ohne sie anzuzeigen; die
 * übrigen Playlists lesen ihn beim nächsten Nachladen.
 */
suspend fun PlaylistStore.refreshCacheOnly(ctx: Context, url: String): Boolean = withContext(Dispatchers.IO) {
    val app = ctx.applicationContext
    var gz: File? = null
    try {
        val dl = downloadWithRetry(app, url)
        gz = tmp(gzFile(app, url))
        val built = build(app, dl.first, false, dl.second, false, gz, false)
        val parsed = built.parsed
        val counts = parsed.counts
        if (counts.isEmpty()) {
            dropRaw(app, url)
            gz.delete()
            return@withContext false
        }
        val epg = epgFor(url, parsed.epgUrls)
        val order = EpgDb.reconcile(app, url, fetchOrder(url))
        writeCache(app, url, parsed.items, epg, order, counts, parsed.bytes, built.hidden)
        Catchup.saveParsed(app, url, parsed.catchup)
        commitGz(app, url, gz)
        extraCache.remove(key(url))
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        dropRaw(app, url)
        gz?.delete()
        Diag.event("PLAYLIST", "Mise à jour de la playlist échouée : " + PlaylistLogic.friendlyError(e), null)
        false
    } catch (e: OutOfMemoryError) {
        dropRaw(app, url)
        gz?.delete()
        Diag.event("MEMORY", "Mise à jour de la playlist : mémoire insuffisante", null)
        false
    }
}

/**
 * Aktualisiert die Playlists [urls] nacheinander: die aktive wird neu geladen, die übrigen nur in
 * ihren Zwischenspeicher. Liefert das Ergebnis je URL.
 */
suspend fun PlaylistStore.refreshSome(ctx: Context, urls: Set<String>): Map<String, Boolean> {
    val app = ctx.applicationContext
    ensure(app)
    val res = LinkedHashMap<String, Boolean>()
    val targets = lists.toList().filter { it.url in urls }
    if (targets.isEmpty()) return res
    refreshing = true
    refreshUrl = if (urls.size == 1) urls.first() else null
    refreshOk = null
    refreshDone.clear()
    var extras = false
    try {
        for (p in targets) {
            refreshLabel = p.name
            val ok = if (p.url == savedUrl(app)) {
                load(app, p.url, false) && error == null
            } else {
                refreshCacheOnly(app, p.url).also { if (it) extras = true }
            }
            res[p.url] = ok
            refreshDone[p.url] = ok
        }
        if (res[savedUrl(app)] == true) General.markRefreshed(app)
        if (extras) reloadExtras(app)
        if (refreshUrl == null) refreshOk = res.values.all { it }
    } finally {
        refreshing = false
        refreshLabel = ""
    }
    return res
}

/** Aktualisiert die Playlist [i] (Warteschlange der Aktualisierungen). */
suspend fun PlaylistStore.refreshOne(ctx: Context, i: Int): Boolean {
    val url = lists.getOrNull(i)?.url ?: return false
    manualStamp[url] = System.currentTimeMillis()
    persist(ctx)
    return refreshSome(ctx, setOf(url))[url] == true
}

/** Aktualisiert alle Playlists im Hintergrund. */
fun PlaylistStore.refreshAll(ctx: Context) {
    if (refreshing) return
    val app = ctx.applicationContext
    ensure(app)
    val urls = lists.map { it.url }.toSet()
    rscope.launch { refreshSome(app, urls) }
}
