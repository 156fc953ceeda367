package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Die gespeicherten Playlists (höchstens 6, je Name und URL), die aktive davon und die daraus
 * zusammengesetzte Bibliothek als Compose-Zustand.
 *
 * Die Bibliothek besteht aus der aktiven Playlist (primary*) und den übrigen Playlists, die
 * zusätzlich eingeblendet werden (extraCache). Laden, Zwischenspeicher und Aktualisieren stehen
 * in PlaylistStoreLoad.kt, PlaylistStoreLibrary.kt und PlaylistStoreLists.kt.
 *
 * Dateien je Playlist, mit k = [key] der URL: der Rohdownload `pl_<k>.m3u` (+ `.part`/`.info`)
 * im filesDir, der gelesene Zwischenspeicher `pl_<k>.bin` und die gzip-Kopie der Rohdaten
 * `pl_<k>.m3u.gz` im cacheDir. Der Aufräumbereich „Playlist-Zwischenspeicher“ erfasst alle drei.
 */
object PlaylistStore {
    /** Mehr Playlists nimmt die App nicht auf. */
    private const val MAX_LISTS = 6
    /** Ab dieser Downloadgröße zeigt die Startseite die volle Ladeanzeige statt des Skeletts. */
    private const val HEAVY_BYTES = 20L * 1024 * 1024
    /** Kürzester Abstand zweier manueller Aktualisierungen derselben Playlist. */
    private const val MANUAL_COOLDOWN_MS = 5 * 60_000L
    // Playlists, aktive Playlist und Ladesitzung; keine Backup-Datei, da die URLs Zugangsdaten tragen.
    private const val PREFS = "gallera_playlists"
    // Beständige Kennung je Playlist (Teil der Favoriten- und Verlaufsschlüssel); in beiden Backups.
    private const val UID_PREFS = "gallera_pluid"

    // ── Playlists ───────────────────────────────────────────────────────────

    /** Gespeicherte Playlists in Anzeigereihenfolge. */
    val lists = mutableStateListOf<PL>()
    /** Index der aktiven Playlist in [lists]. */
    var active by mutableIntStateOf(0)
    /** Wird bei jeder Änderung der Liste oder der angezeigten Bibliothek erhöht. */
    var multiVer by mutableIntStateOf(0)
    /** Zählt die Domainwechsel einer Playlist bei gleichen Daten; 0 = nie gewechselt. */
    var hostVer by mutableIntStateOf(0)
        internal set
    /** Anwendungskontext, sobald [ensure] gelaufen ist. */
    @Volatile var appCtx: Context? = null
        private set
    @Volatile private var restored = false

    // ── Angezeigte Bibliothek ───────────────────────────────────────────────

    /** Alle Titel der angezeigten Playlists, auch die aus vom Nutzer ausgeblendeten Gruppen. */
    @get:JvmName("rawChannelsState")
    var rawChannels by mutableStateOf<List<Item>>(emptyList())
        internal set
    fun getRawChannels(): List<Item> = rawChannels

    private val visible = derivedStateOf { withoutHiddenGroups(rawChannels) }
    /** [rawChannels] ohne die Live-Gruppen und VOD-Genres, die der Nutzer ausgeblendet hat. */
    @get:JvmName("channelsState")
    val channels: List<Item> get() = visible.value
    fun getChannels(): List<Item> = channels

    /** Kategorie → Rang über alle angezeigten Playlists; die aktive gewinnt bei gleichen Namen. */
    @get:JvmName("catOrderState")
    var catOrder by mutableStateOf<Map<String, Int>>(emptyMap())
    fun getCatOrder(): Map<String, Int> = catOrder
    /** EPG-Quellen aller angezeigten Playlists. */
    var epgUrls by mutableStateOf<List<String>>(emptyList())

    /** Titel, EPG-Quellen und Kategorienordnung der aktiven Playlist. */
    @Volatile var primaryItems: List<Item> = emptyList()
    @Volatile var primaryEpg: List<String> = emptyList()
    @Volatile var primaryOrder: Map<String, Int> = emptyMap()
    /** Filme und Serien der aktiven Playlist liegen nur auf der Festplatte (VOD-Index). */
    @Volatile var activeLight = false
    /** URL, deren Bibliothek gerade als aktive Playlist angezeigt wird. */
    @Volatile internal var shownUrl: String? = null
    /** Ausgeblendete Sprachen, mit denen die angezeigte aktive Playlist gelesen wurde. */
    @Volatile var shownHidden: Set<String> = emptySet()
    /** Titel und Rohdaten-Bytes je Sprachkennung der aktiven Playlist. */
    var langCounts by mutableStateOf<Map<String, Int>>(emptyMap())
    var langBytes by mutableStateOf<Map<String, Long>>(emptyMap())

    // ── Ladezustand ─────────────────────────────────────────────────────────

    var loading by mutableStateOf(false)
        internal set
    /** Großer Download: die Startseite zeigt die volle Ladeanzeige. */
    val heavy: Boolean get() = totalBytes > HEAVY_BYTES || bytesRead > HEAVY_BYTES
    var phase by mutableStateOf("")
        private set
    @JvmName("updatePhase")
    fun setPhase(s: String) { phase = s }
    /** Fehlermeldung des letzten Ladevorgangs, null = kein Fehler. */
    var error by mutableStateOf<String?>(null)
    @JvmName("updateError")
    fun setError(s: String) { error = s }
    /** Stabiler Fehlercode zu [error] für Berichte ([ErrorLabel]). */
    var errorCode by mutableStateOf("")
        internal set
    /** Gesamtgröße des laufenden Downloads, 0 oder weniger = unbekannt. */
    var totalBytes by mutableStateOf(0L)
        internal set
    var bytesRead by mutableStateOf(0L)
        private set
    @JvmName("updateBytesRead")
    fun setBytesRead(n: Long) { bytesRead = n }
    /** Download abgeschlossen, die Liste wird nur noch verarbeitet. */
    private var downloadDone by mutableStateOf(false)
    @JvmName("updateDownloadDone")
    fun setDownloadDone(b: Boolean) { downloadDone = b }

    /** Laufender Ladevorgang der aktiven Playlist. */
    @Volatile var job: Job? = null
        internal set
    /** Laufendes Nachladen der übrigen Playlists. */
    @Volatile var mjob: Job? = null
        internal set
    /** Beim nächsten Laden zuerst nach den Sprachen fragen (nach Speichermangel). */
    @Volatile var askNext = false
    /** Der Nutzer will während des Ladens die Sprachen wählen: der Parser bricht ab und fragt. */
    @Volatile var askRequested = false
    /** Offene Sprachfrage des Ladevorgangs, für die Sprachauswahl. */
    var langAsk by mutableStateOf<LangAsk?>(null)
        internal set

    /** True, sobald der Ladevorgang abgebrochen wurde. */
    fun cancelled(): Boolean = job?.isActive == false

    /** Wartet, bis kein Laden und kein Nachladen mehr läuft. */
    suspend fun awaitIdle() {
        job?.join()
        mjob?.join()
        loadLock.withLock { }
    }

    // ── Übrige Playlists ────────────────────────────────────────────────────

    /** Bibliothek einer zusätzlich angezeigten Playlist. vodFull: alle Filme/Serien im Speicher. */
    typealias Extra = PlaylistStoreExtra

    /** Bibliotheken nach [key] der URL; auch die zuletzt aktive, bis sie wieder aktiv wird. */
    val extraCache: MutableMap<Int, Extra> = ConcurrentHashMap()
    /** Hält das Nachladen der übrigen Playlists gegen gleichzeitige Läufe. */
    val loadLock = Mutex()
    var extraLoading by mutableStateOf(false)
        private set
    @JvmName("updateExtraLoading")
    fun setExtraLoading(b: Boolean) { extraLoading = b }
    /** Das Nachladen setzt gerade die Bibliothek zusammen. */
    @Volatile var extrasFinishing = false
    /** Die Bibliothek hat sich geändert, die Hintergrundaufgaben warten auf die übrigen Playlists. */
    @Volatile internal var tasksDue = false

    /** Zusätzlich angezeigte Bibliotheken in Listenreihenfolge, ohne die aktive Playlist. */
    fun shownExtras(): List<Extra> =
        lists.toList().withIndex().mapNotNull { (i, p) -> if (i == active) null else extraCache[key(p.url)] }

    /** URLs aller Playlists außer der aktiven. */
    fun extraUrls(ctx: Context): List<String> {
        ensure(ctx)
        return lists.toList().filterIndexed { i, _ -> i != active }.map { it.url }
    }

    // ── Sprachfrage ─────────────────────────────────────────────────────────

    /** Frage nach den anzuzeigenden Sprachen; answer = gewählte Sprachen, null = abgebrochen. */
    typealias LangAsk = PlaylistStoreLangAsk

    /** Rohdaten-Bytes, die die sichtbaren Sprachen höchstens haben dürfen (40 % des Heaps). */
    fun budget(): Long = Runtime.getRuntime().maxMemory() / 5 * 2

    // ── Manuelles Aktualisieren ─────────────────────────────────────────────

    var refreshing by mutableStateOf(false)
        internal set
    /** URL der einzeln aktualisierten Playlist, null = alle. */
    var refreshUrl by mutableStateOf<String?>(null)
        internal set
    /** Ergebnis je bereits aktualisierter URL. */
    val refreshDone = mutableStateMapOf<String, Boolean>()
    /** Name der Playlist, die gerade aktualisiert wird. */
    var refreshLabel by mutableStateOf("")
        internal set
    /** Ergebnis der letzten Aktualisierung aller Playlists, null = keins anzeigen. */
    var refreshOk by mutableStateOf<Boolean?>(null)
        internal set
    /** Zeitpunkt der letzten manuellen Aktualisierung je URL. */
    val manualStamp = ConcurrentHashMap<String, Long>()
    /** Hinweis zur Sperrzeit der manuellen Aktualisierung. */
    var manualNote by mutableStateOf("")
    /** Bereich für Aktualisierungen, die die aufrufende Seite überdauern. */
    val rscope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Millisekunden bis zur nächsten erlaubten manuellen Aktualisierung, 0 oder weniger = jetzt. */
    fun manualWaitMs(url: String): Long =
        MANUAL_COOLDOWN_MS - (System.currentTimeMillis() - (manualStamp[url] ?: 0L))

    fun manualAllowed(url: String): Boolean = manualWaitMs(url) <= 0L

    // ── Speichern ───────────────────────────────────────────────────────────

    private fun prefs(ctx: Context) = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Liest beim ersten Aufruf die gespeicherten Playlists; kann [lists] daher ändern. */
    fun ensure(ctx: Context) {
        val app = ctx.applicationContext
        appCtx = app
        if (restored) return
        synchronized(this) {
            if (restored) return
            val p = prefs(app)
            val read = ArrayList<PL>()
            val arr = runCatching { JSONArray(p.getString("lists", null) ?: "[]") }.getOrElse { JSONArray() }
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val u = o.optString("u").trim()
                // Leere und doppelte URLs werden übergangen.
                if (u.isEmpty() || read.any { it.url == u } || read.size >= MAX_LISTS) continue
                read.add(PL(o.optString("n").ifBlank { hostOf(u) }, u))
            }
            lists.clear()
            lists.addAll(read)
            active = p.getInt("active", 0).coerceIn(0, (read.size - 1).coerceAtLeast(0))
            val stamps = runCatching { JSONObject(p.getString("manual", null) ?: "{}") }.getOrElse { JSONObject() }
            for (u in stamps.keys()) manualStamp.putIfAbsent(u, stamps.optLong(u))
            LiveEdit.init(app)
            VodHidden.init(app)
            restored = true
        }
    }

    /** Schreibt [lists], [active] und die Zeiten der manuellen Aktualisierungen. */
    fun persist(ctx: Context) {
        val arr = JSONArray()
        for (p in lists.toList()) arr.put(JSONObject().put("n", p.name).put("u", p.url))
        val stamps = JSONObject()
        for ((u, t) in manualStamp) if (lists.any { it.url == u }) stamps.put(u, t)
        prefs(ctx).edit()
            .putString("lists", arr.toString())
            .putInt("active", active)
            .putString("manual", stamps.toString())
            .apply()
    }

    /** URL der aktiven Playlist, null = noch keine Playlist (Einrichtung). */
    fun savedUrl(ctx: Context): String? {
        ensure(ctx)
        return lists.getOrNull(active)?.url
    }

    @JvmName("selectActive")
    fun setActive(p: Int) { active = p }

    /** Schlüssel einer Playlist-URL für Dateien, VOD-Index und Katalog. */
    fun key(url: String): Int = url.trim().hashCode()

    /** Host einer URL in Kleinbuchstaben; nimmt auch „host:port“ oder einen nackten Host an. */
    fun hostOf(s: String): String {
        var h = s.trim().substringAfter("://")
        h = h.substringBefore('/').substringBefore('?').substringBefore('#').substringAfterLast('@')
        h = if (h.startsWith("[")) h.substringBefore(']') + "]" else h.substringBefore(':')
        return h.lowercase(Locale.ROOT)
    }

    // Schema und Host, wie PlaylistCacheIO.HOST: ohne sie werden gespeicherte und neue URL verglichen.
    private val SCHEME_HOST = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]+")

    /** URL ohne Schema und Host; leer, wenn das zu wenig zum Vergleichen übrig lässt. */
    private fun pathOf(url: String): String =
        SCHEME_HOST.replaceFirst(url.trim(), "").takeIf { it.length >= 8 } ?: ""

    /**
     * Nur die Domain ändert sich, Zugangsdaten und Pfad bleiben: Zwischenspeicher und Katalog
     * gelten weiter (wie die Quellenprüfung von PlaylistCacheIO.head).
     */
    fun keepsData(old: String, new: String): Boolean {
        val a = pathOf(old)
        return a.isNotEmpty() && a == pathOf(new)
    }

    /** Ersetzt die Domain von [url] durch die der Playlist [pl] (kleiner 0 = aktive). */
    fun currentHost(pl: Int, url: String): String {
        val base = lists.getOrNull(if (pl < 0) active else pl)?.url ?: return url
        val head = SCHEME_HOST.find(base.trim())?.value ?: return url
        return if (SCHEME_HOST.containsMatchIn(url)) SCHEME_HOST.replaceFirst(url, Regex.escapeReplacement(head)) else url
    }

    /** Benennt die Playlist [i] um; ohne Namen trägt sie ihren Host. */
    fun rename(i: Int, ctx: Context, name: String?) {
        ensure(ctx)
        val p = lists.getOrNull(i) ?: return
        val n = name?.trim().takeUnless { it.isNullOrEmpty() } ?: hostOf(p.url)
        if (n == p.name) return
        lists[i] = p.copy(name = n)
        persist(ctx)
        multiVer++
    }

    /** Speichert den Namen der Playlist, die gerade umbenannt wird, und beendet das Umbenennen. */
    fun saveName(ctx: Context, idx: MutableIntState, name: String) {
        rename(idx.intValue, ctx, name)
        idx.intValue = -1
    }

    /** Setzt die Bibliothek der aktiven Playlist direkt, etwa leer, wenn keine Playlist bleibt. */
    fun setItems(items: List<Item>, order: Map<String, Int>?) {
        primaryItems = items
        shownUrl = null
        primaryOrder = order ?: emptyMap()
        primaryEpg = emptyList()
        activeLight = false
        shownHidden = emptySet()
        langCounts = emptyMap()
        langBytes = emptyMap()
        val extras = shownExtras()
        rawChannels = if (extras.isEmpty()) items else items + extras.flatMap { it.items }
        catOrder = LinkedHashMap(primaryOrder).also { m -> extras.forEach { e -> e.order.forEach { (k, v) -> m.putIfAbsent(k, v) } } }
        epgUrls = extras.flatMap { it.epg }.distinct()
        multiVer++
    }

    // ── Ladesitzung einer neu eingegebenen Playlist ─────────────────────────

    /** Offene Ladesitzung (Status „run“ während des Ladens, „fail“ nach einem Fehler). */
    fun pending(ctx: Context): LoadLogic.Pending? {
        val raw = prefs(ctx).getString("pending", null) ?: return null
        val f = HashMap<String, String>()
        for (line in raw.split('\n')) {
            val i = line.indexOf('=')
            if (i > 0) f[line.substring(0, i)] = line.substring(i + 1)
        }
        val url = f["url"]?.takeIf { it.isNotBlank() } ?: return null
        return LoadLogic.Pending(f["a"]?.toIntOrNull() ?: 0, url, f["s"] ?: "run", f["m"])
    }

    /** Speichert die Ladesitzung, null löscht sie. */
    fun writePending(ctx: Context, p: LoadLogic.Pending?) {
        val e = prefs(ctx).edit()
        if (p == null) e.remove("pending") else e.putString("pending", p.encode())
        e.apply()
    }

    /** Ladesitzung gescheitert: die Eingaben bleiben, [msg] erklärt den Grund. */
    fun failPending(ctx: Context, msg: String) {
        val p = pending(ctx) ?: return
        writePending(ctx, p.copy(state = "fail", msg = msg))
    }

    /** Die neue Playlist ist geladen: sie wird gespeichert, aktiv, und die Sitzung endet. */
    fun finishSave(ctx: Context, url: String) {
        ensure(ctx)
        val u = url.trim()
        var i = lists.indexOfFirst { it.url == u }
        if (i < 0 && lists.size < MAX_LISTS) {
            lists.add(PL(hostOf(u), u))
            i = lists.size - 1
        }
        if (i >= 0) active = i
        persist(ctx)
        writePending(ctx, null)
        multiVer++
    }

    // ── Titel und Playlists ─────────────────────────────────────────────────

    /** Playlist eines Titels; pl kleiner 0 steht für die aktive. */
    @JvmStatic
    fun plIndex(item: Item): Int = if (item.pl < 0) active else item.pl

    fun plUrl(item: Item): String? = lists.getOrNull(plIndex(item))?.url

    private val uids = ConcurrentHashMap<String, String>()

    /**
     * Beständige 8-stellige Hex-Kennung der Playlist [pl], null für einen ungültigen Index. Sie
     * wird beim ersten Gebrauch gewürfelt und unter einem Hash der URL ohne Domain gespeichert
     * (ohne Zugangsdaten, die Datei geht in die Backups), bleibt also bei einem Domainwechsel;
     * eine bearbeitete Playlist behält sie ([keepUid]).
     */
    fun uidOfIndex(pl: Int): String? {
        val url = lists.getOrNull(pl)?.url ?: return null
        val id = uidKey(url)
        uids[id]?.let { return it }
        val p = appCtx?.getSharedPreferences(UID_PREFS, Context.MODE_PRIVATE) ?: return null
        val uid = synchronized(uids) {
            p.getString(id, null) ?: String.format(Locale.ROOT, "%08x", Random.nextInt()).also {
                p.edit().putString(id, it).apply()
            }
        }
        uids[id] = uid
        return uid
    }

    private fun uidKey(url: String) = "p" + Integer.toHexString(pathOf(url).ifEmpty { url.trim() }.hashCode())

    /** Die Playlist mit der neuen Adresse [url] behält die Kennung [uid] (neue Zugangsdaten). */
    internal fun keepUid(url: String, uid: String) {
        uids[uidKey(url)] = uid
        appCtx?.getSharedPreferences(UID_PREFS, Context.MODE_PRIVATE)?.edit()?.putString(uidKey(url), uid)?.apply()
    }

    /** Filme und Serien der Playlist [pl] sind in der Bibliothek geladen (sonst VOD-Index). */
    fun hasVod(pl: Int): Boolean {
        if (pl == active) return !activeLight && primaryItems.isNotEmpty()
        val url = lists.getOrNull(pl)?.url ?: return false
        return extraCache[key(url)]?.vodFull == true
    }

    /** (Katalogschlüssel, Playlist-Index) je Playlist, für [CatalogDb.bySids]. */
    fun diskCatalogs(): ArrayList<Pair<Int, Int>> =
        lists.toList().mapIndexedTo(ArrayList()) { i, p -> key(p.url) to i }

    /** Billige Signatur einer Titelliste, um eine unveränderte Liste zu erkennen. */
    fun sig(items: List<Item>): Long {
        var h = items.size.toLong()
        for (it in items) {
            h = h * 31 + it.id.hashCode()
            h = h * 31 + it.url.hashCode()
            h = h * 31 + it.group.hashCode()
            h = h * 31 + it.title.hashCode()
        }
        return h
    }

    private fun withoutHiddenGroups(all: List<Item>): List<Item> {
        // Gelesen, damit die Ansicht jeder Änderung der Ausblendungen folgt.
        LiveEdit.version
        VodHidden.version
        val live = HashSet(LiveEdit.hiddenGroups)
        val movies = HashSet(VodHidden.hiddenGroups(Kind.MOVIE))
        val series = HashSet(VodHidden.hiddenGroups(Kind.SERIES))
        if (live.isEmpty() && movies.isEmpty() && series.isEmpty()) return all
        return all.filter {
            when (it.kind) {
                Kind.LIVE -> it.group !in live
                Kind.MOVIE -> it.group !in movies
                Kind.SERIES -> it.group !in series
            }
        }
    }

    // ── Dateien ─────────────────────────────────────────────────────────────

    /** Zwischendatei neben [f]; wird erst nach dem vollständigen Schreiben umbenannt. */
    fun tmp(f: File): File = File(f.path + ".tmp")

    /** Rohdownload der Playlist im filesDir. */
    internal fun rawFile(ctx: Context, url: String): File = File(ctx.applicationContext.filesDir, "pl_${key(url)}.m3u")

    /** gzip-Kopie der Rohdaten, aus der die Liste ohne Download neu gelesen wird. */
    fun gzFile(ctx: Context, url: String): File = File(ctx.applicationContext.cacheDir, "pl_${key(url)}.m3u.gz")

    /** Gelesene Playlist (PlaylistCacheIO); ihr Änderungsdatum gilt als letzte Aktualisierung. */
    fun cacheFile(ctx: Context, url: String): File = File(ctx.applicationContext.cacheDir, "pl_${key(url)}.bin")

    /** Stand des Zwischenspeichers (VOD-Index, Katalog); 0 = keiner. */
    fun vodStamp(ctx: Context, url: String): Long = cacheFile(ctx, url).lastModified()

    /** Löscht den Rohdownload samt Teil-, Info- und Zwischendateien. */
    fun dropRaw(ctx: Context, url: String) {
        val raw = rawFile(ctx, url)
        for (f in listOf(raw, File(raw.path.removeSuffix(".m3u") + ".part"), File(raw.path.removeSuffix(".m3u") + ".info"), tmp(raw)))
            f.delete()
    }

    /** Übernimmt die neue gzip-Kopie; der Rohdownload wird danach nicht mehr gebraucht. */
    fun commitGz(ctx: Context, url: String, tmp: File) {
        val gz = gzFile(ctx, url)
        if (tmp.exists() && tmp.length() > 0L) {
            gz.delete()
            if (!tmp.renameTo(gz)) tmp.delete()
        } else tmp.delete()
        dropRaw(ctx, url)
    }
}
