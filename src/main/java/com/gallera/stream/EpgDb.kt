/*
 * Bundles several services behind one singleton: a SQLite store for TV guide programmes with two
 * bulk writers, catalogue title matching and cached home data, a per-URL bouquet order kept as
 * JSON, network and resolver details cached for five minutes, a scheduled playlist refresh, a
 * popup placement rule, an OkHttp cookie jar backed by the JVM CookieHandler, and a DNS lookup
 * chain. Every guide access goes through db(), which lazily creates one shared Helper and fixes
 * the indexes once per process. Writers queue rows and flush them in transactions: Writer stages a
 * whole guide in prog_new and swaps it in on commit, while Appender replaces channels in place.
 * Shared preferences and a keys file hold summary facts about the guide, and the writers and
 * drop() rewrite or delete them. Mutable caches are guarded by locks on the object or by @Volatile
 * fields.
 */
package com.gallera.stream

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.CookieHandler
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import java.util.Collections
import java.util.Locale
import kotlin.math.abs
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.Dns
import okhttp3.HttpUrl
import org.json.JSONObject

object EpgDb : CookieJar, PopupPositionProvider, Dns {

    /**
     * Created once by db() with double-checked locking; volatile so threads that skip the lock
     * still see the published instance.
     */
    @Volatile var helper: Helper? = null
    /**
     * Identity cache for matches(): the pool is rebuilt only when a different list instance is
     * passed, compared with !== and not by contents.
     */
    var lastList: List<Any?>? = null
    var lastIndex: StringPool? = null
    /**
     * Last index from build(), reused while its all is the very same list instance.
     */
    var idx: SearchIndex? = null

    /**
     * get() returns data only when all five key fields match its arguments: the list, map and set
     * by identity, the boolean and version by value.
     */
    var all: List<*>? = null
    var order: Map<*, *>? = null
    var want = false
    var ver = -1
    var trend: Set<*>? = null
    var data: HomeData? = null

    /**
     * Cache for fetch(): at is an elapsedRealtime stamp, and routeAt is the route the info was
     * fetched for, or empty when none was given.
     */
    @Volatile var info: NetInfo.Info? = null
    @Volatile var at = 0L
    @Volatile var routeAt = ""

    /**
     * Kind 0 is the guide schema; any other kind hands creation and upgrade to catalogCreate and
     * catalogUpgrade, and with kind 0 onUpgrade does nothing.
     */
    class Helper(ctx: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int, private val kind: Int) : SQLiteOpenHelper(ctx, name, factory, version) {
        /**
         * The form db() uses: guide file at version 1 with kind 0.
         */
        constructor(ctx: Context) : this(ctx, "zapy_epg.db", null, 1, 0)
        override fun onCreate(db: SQLiteDatabase) {
            if (kind != 0) return catalogCreate(db)
            db.execSQL("CREATE TABLE prog (ch TEXT NOT NULL, s INTEGER NOT NULL, "
                + "e INTEGER NOT NULL, t TEXT NOT NULL, d TEXT NOT NULL)")
            // Serves per-channel reads ordered by start time, as in channel().
            db.execSQL("CREATE INDEX prog_ch_s ON prog (ch, s)")
            // Holds every column windowFor() reads (ch, s, e, t), so that query can be answered
            // from the index without touching table rows.
            db.execSQL("CREATE INDEX prog_win ON prog (s, e, ch, t)")
        }
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) { if (kind != 0) catalogUpgrade(db) }
    }

    /**
     * Set once per process after db() has ensured prog_win and dropped prog_s; volatile for the
     * unlocked first check.
     */
    @Volatile var indexed = false

    /**
     * Tous les accès à la base passent par ce point : une fois par lancement, on crée
     * l'index couvrant la requête de fenêtre et on retire l'ancien index prog_s.
     */
    fun db(ctx: Context): SQLiteDatabase {
        // Keeps the application context, so the shared helper never holds on to the caller's
        // context.
        val h = helper ?: synchronized(this) {
            helper ?: Helper(ctx.applicationContext).also { helper = it }
        }
        // Opens or creates the file and runs onCreate on first use; every caller shares this one
        // writable handle.
        val d = h.writableDatabase
        // Both statements are idempotent, and their errors are swallowed; indexed still becomes
        // true, so a failure is not retried during this process.
        if (!indexed) synchronized(this) {
            if (!indexed) {
                try {
                    d.execSQL("CREATE INDEX IF NOT EXISTS prog_win ON prog (s, e, ch, t)")
                } catch (_: Throwable) { }
                try {
                    d.execSQL("DROP INDEX IF EXISTS prog_s")
                } catch (_: Throwable) { }
                indexed = true
            }
        }
        return d
    }

    /** Reçoit les entrées du guide une par une. */
    fun interface Sink {
        @Throws(IOException::class)
        fun add(startS: Long, endS: Long, tvgId: String, title: String, desc: String)
    }

    /** Écrit directement dans la table prog, après avoir purgé les canaux donnés. */
    class Appender(private val ctx: Context, keys: Collection<String>) : Sink {

        /**
         * Opening the database here means constructing an Appender also triggers the one-time
         * index setup.
         */
        private val database = db(ctx)

        /**
         * Rows are queued as [ch, s, e, t, d] arrays; perChannel counts accepted rows per tvgId,
         * and total counts rows already flushed.
         */
        private val batch = ArrayList<Array<Any?>>(2000)
        private val perChannel = HashMap<String, Int>()
        private var total = 0

        /** Purge d'une chaîne juste avant sa première émission : une chaîne que la source ne fournit pas garde ses lignes. */
        private val purge = HashSet(keys)

        override fun add(startS: Long, endS: Long, tvgId: String, title: String, desc: String) {
            val n = perChannel[tvgId] ?: 0
            // At most 1500 rows per channel in this run; extra entries are dropped silently.
            if (n >= 1500) return
            // remove() is true only the first time a key is seen, so the DELETE runs once per
            // channel, immediately and outside any batch transaction, before that channel's first
            // row is queued.
            if (purge.remove(tvgId)) database.execSQL("DELETE FROM prog WHERE ch = ?", arrayOf(tvgId))
            perChannel[tvgId] = n + 1
            batch.add(arrayOf(tvgId, startS, endS, title, desc))
            // Example: the 2000th queued row triggers flush(), which writes all 2000 in one
            // transaction and empties the queue.
            if (batch.size >= 2000) flush()
        }

        /**
         * A failed final flush is swallowed, so total counts only rows actually written. The
         * preference counters are increased by this run rather than replaced, and the keys file is
         * deleted so keys() rebuilds it from the table. Returns the rows written.
         */
        fun finish(): Int {
            try {
                flush()
            } catch (_: Throwable) { }
            if (total > 0) ctx.applicationContext.getSharedPreferences("zapy_epg_db", Context.MODE_PRIVATE).edit()
                .putInt("rows", ctx.applicationContext.getSharedPreferences("zapy_epg_db", Context.MODE_PRIVATE).getInt("rows", 0) + total)
                .putInt("channels", ctx.applicationContext.getSharedPreferences("zapy_epg_db", Context.MODE_PRIVATE).getInt("channels", 0) + perChannel.size)
                .commit()
            if (total > 0) {
                try { File(ctx.applicationContext.filesDir, "zapy_epg_keys.txt").delete() } catch (_: Throwable) { }
            }
            return total
        }

        /**
         * Reuses one compiled statement inside a single transaction; if any insert throws, the
         * batch rolls back and the exception propagates before total and the queue are touched.
         */
        fun flush() {
            if (batch.isEmpty()) return
            val database = database
            database.beginTransaction()
            try {
                val stmt = database.compileStatement(
                    "INSERT INTO prog (ch, s, e, t, d) VALUES (?, ?, ?, ?, ?)")
                for (a in batch) {
                    stmt.clearBindings()
                    stmt.bindString(1, a[0] as String)
                    stmt.bindLong(2, a[1] as Long)
                    stmt.bindLong(3, a[2] as Long)
                    stmt.bindString(4, a[3] as String)
                    stmt.bindString(5, a[4] as String)
                    stmt.executeInsert()
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            total += batch.size
            batch.clear()
        }
    }

    /** Écrit un guide complet dans prog_new, puis remplace prog d'un coup au commit. */
    class Writer(private val ctx: Context) : Sink {

        /**
         * The database opens before init runs, and init then drops any leftover staging table from
         * an earlier run and recreates it empty.
         */
        private val database = db(ctx)
        val d: SQLiteDatabase get() = database

        val perChannel = HashMap<String, Int>()
        val batch = ArrayList<Array<Any?>>(2000)
        var total = 0

        init {
            database.execSQL("DROP TABLE IF EXISTS prog_new")
            database.execSQL("CREATE TABLE prog_new (ch TEXT NOT NULL, s INTEGER NOT NULL, "
                + "e INTEGER NOT NULL, t TEXT NOT NULL, d TEXT NOT NULL)")
        }

        /**
         * Drops the staging table and ignores errors; prog itself is never touched here.
         */
        fun abort() {
            try {
                database.execSQL("DROP TABLE IF EXISTS prog_new")
            } catch (_: Throwable) { }
        }

        override fun add(startS: Long, endS: Long, tvgId: String, title: String, desc: String) {
            val n = perChannel[tvgId] ?: 0
            // Same 1500-row cap per channel, with no purge because commit replaces the whole
            // table.
            if (n >= 1500) return
            perChannel[tvgId] = n + 1
            batch.add(arrayOf(tvgId, startS, endS, title, desc))
            if (batch.size >= 2000) flush()
        }

        /**
         * Returns false, and keeps the current prog, when no row was written at all. Otherwise
         * drop, rename and index recreation run in one transaction, so a failure rolls back to the
         * old table and throws before any preference changes.
         */
        fun commit(urls: Set<String>, wanted: Int, partial: Boolean): Boolean {
            flush()
            if (total == 0) {
                abort()
                return false
            }
            val database = database
            database.beginTransaction()
            try {
                // Dropping prog also drops its indexes, and the renamed table has none, so both
                // are recreated below.
                database.execSQL("DROP TABLE IF EXISTS prog")
                database.execSQL("ALTER TABLE prog_new RENAME TO prog")
                database.execSQL("CREATE INDEX prog_ch_s ON prog (ch, s)")
                database.execSQL("CREATE INDEX prog_win ON prog (s, e, ch, t)")
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            // These values overwrite, unlike Appender.finish, which adds. URLs are sorted so the
            // same set always produces the same string.
            ctx.applicationContext.getSharedPreferences("zapy_epg_db", Context.MODE_PRIVATE).edit()
                .putLong("last", System.currentTimeMillis())
                .putString("urls", urls.sorted().joinToString("\n"))
                .putInt("channels", perChannel.size)
                .putInt("rows", total)
                .putInt("wanted", wanted)
                .putBoolean("partial", partial)
                .commit()
            // If the keys file cannot be written, it is removed so keys() falls back to querying
            // the table instead of reading stale keys.
            if (!writeKeys(keysFile(ctx), perChannel.keys)) {
                try { keysFile(ctx).delete() } catch (_: Throwable) { }
            }
            return true
        }

        fun flush() {
            if (batch.isEmpty()) return
            val database = database
            database.beginTransaction()
            try {
                val stmt = database.compileStatement(
                    "INSERT INTO prog_new (ch, s, e, t, d) VALUES (?, ?, ?, ?, ?)")
                for (a in batch) {
                    stmt.clearBindings()
                    stmt.bindString(1, a[0] as String)
                    stmt.bindLong(2, a[1] as Long)
                    stmt.bindLong(3, a[2] as Long)
                    stmt.bindString(4, a[3] as String)
                    stmt.bindString(5, a[4] as String)
                    stmt.executeInsert()
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            total += batch.size
            batch.clear()
        }
    }

    /**
     * Path shared by Writer, drop() and keys(); Appender.finish builds the same path inline.
     */
    fun keysFile(ctx: Context) = File(ctx.applicationContext.filesDir, "zapy_epg_keys.txt")

    /**
     * Writes one key per line to a .tmp file, then renames it over the target. If the rename
     * fails, the target is deleted and the rename retried; a second failure makes check() throw,
     * which is caught and reported as false. An empty collection yields an empty file, which
     * keys() treats as unusable.
     */
    fun writeKeys(f: File, keys: Collection<String>): Boolean {
        return try {
            val tmp = File(f.path + ".tmp")
            tmp.writeText(keys.joinToString("\n"))
            if (!tmp.renameTo(f)) {
                f.delete()
                check(tmp.renameTo(f))
            }
            true
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * 0 until Writer.commit has stored a timestamp.
     */
    fun lastSync(ctx: Context): Long = ctx.applicationContext.getSharedPreferences("zapy_epg_db", Context.MODE_PRIVATE)
        .getLong("last", 0L)

    /** Vrai si le guide a été rapatrié au moins une fois et contient des lignes. */
    fun hasData(ctx: Context): Boolean {
        // Needs both a recorded sync and a positive row count.
        if (lastSync(ctx) <= 0L) return false
        val p = ctx.applicationContext.getSharedPreferences("zapy_epg_db", Context.MODE_PRIVATE)
        return p.getInt("rows", 0) > 0
    }

    /** Vrai si la dernière synchro, complète, date de moins de 24 h et couvre toutes
     *  les URLs demandées. */
    fun isFresh(ctx: Context, wantSources: Set<String>): Boolean {
        val now = System.currentTimeMillis()
        val p = ctx.applicationContext.getSharedPreferences("zapy_epg_db", Context.MODE_PRIVATE)
        // A partial guide is never fresh, whatever its age.
        if (p.getBoolean("partial", false)) return false // guide incomplet — relancé
        val stored = p.getString("urls", null) ?: return false
        val have = stored.split('\n').filter { it.isNotEmpty() }.toSet()
        p.getInt("wanted", 0)
        // Example: a sync 23 h ago gives 82_800_000, inside the range, so it is fresh if the URLs
        // are covered; 25 h ago is stale, and so is a negative difference after the clock moved
        // back. An empty wantSources is always covered.
        return hasData(ctx) && have.containsAll(wantSources) &&
            (now - lastSync(ctx)) in 0 until 86_400_000L
    }

    /** Clés (ch) présentes dans le guide : lues dans le fichier des clés, sinon
     *  recalculées dans la base puis réécrites pour la fois d'après. */
    fun keys(ctx: Context): HashSet<String> {
        val f = keysFile(ctx)
        if (f.exists()) {
            val parsed = runCatching {
                f.readLines().filter { it.isNotEmpty() }.toHashSet()
            }.getOrNull()
            // A read error and an empty file both fall through to deleting the file and querying
            // the table.
            if (parsed != null && parsed.isNotEmpty()) return parsed
            // Fichier vide ou illisible : on l'efface et on repasse par la base.
            Diag.event("", "Fichier des clés du guide vide ou illisible : liste recalculée dans la base", null)
            runCatching { f.delete() }
        }
        val fresh = HashSet<String>()
        db(ctx).rawQuery("SELECT DISTINCT ch FROM prog", null).use {
            while (it.moveToNext()) fresh.add(it.getString(0))
        }
        // Only a non-empty result is saved, so an empty table leaves no file and each call queries
        // again.
        if (fresh.isNotEmpty()) writeKeys(f, fresh)
        return fresh
    }

    /**
     * Deletes every key's rows in one transaction; with no keys nothing happens and the keys file
     * stays. Afterwards the keys file is removed so keys() rebuilds it.
     */
    fun drop(ctx: Context, keys: Collection<String>) {
        if (keys.isEmpty()) return
        val database = db(ctx)
        database.beginTransaction()
        try {
            val stmt = database.compileStatement("DELETE FROM prog WHERE ch = ?")
            for (k in keys) {
                stmt.clearBindings()
                stmt.bindString(1, k)
                stmt.executeUpdateDelete()
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        try {
            keysFile(ctx).delete()
        } catch (_: Throwable) { }
    }

    /** Programmes d'un canal qui ne sont pas encore terminés, dans l'ordre. */
    fun channel(ctx: Context, tvgId: String, nowS: Long): ArrayList<EpgEntry> {
        val out = ArrayList<EpgEntry>()
        // Matches only rows whose ch equals the lowercased id. The time is bound as text, but e
        // has INTEGER affinity, so SQLite compares numerically; a programme ending exactly at nowS
        // is excluded.
        db(ctx).rawQuery(
            "SELECT s, e, t, d FROM prog WHERE ch = ? AND e > ? ORDER BY s",
            arrayOf(tvgId.lowercase(Locale.ROOT), nowS.toString())
        ).use { c ->
            while (c.moveToNext()) {
                out.add(EpgEntry(c.getString(2)!!, c.getString(3)!!, c.getLong(0), c.getLong(1)))
            }
        }
        return out
    }

    /** Programmes des canaux donnés qui recoupent [fromS, toS[, par paquets de 400 canaux.
     *  Les titres identiques partagent la même chaîne. */
    fun windowFor(ctx: Context, ids: List<String>, fromS: Long, toS: Long): HashMap<String, ArrayList<EpgEntry>> {
        // Overlap test is e > fromS and s < toS. Example: for the window 1000–2000, a programme
        // from 900 to 1000 is left out and one from 1999 to 2100 is kept. Ids are not lowercased
        // here, unlike channel(), and channels with no rows get no key in the result.
        val out = HashMap<String, ArrayList<EpgEntry>>()
        if (ids.isEmpty()) return out
        val titles = HashMap<String, String>()
        val database = db(ctx)
        // Duplicates are removed first; 900 ids give three queries of 400, 400 and 100 channels,
        // each binding its ids plus two times.
        for (chunk in ids.distinct().chunked(400)) {
            val marks = chunk.joinToString(",") { "?" }
            val args = chunk.toTypedArray() + arrayOf(fromS.toString(), toS.toString())
            database.rawQuery(
                "SELECT ch, s, e, t FROM prog WHERE ch IN (" + marks + ") AND e > ? AND s < ? ORDER BY ch, s",
                args
            ).use { c ->
                while (c.moveToNext()) {
                    val ch = c.getString(0)
                    val entries = out.getOrPut(ch) { ArrayList(8) }
                    val raw: String = c.getString(3)
                    // The first instance of a title is kept and reused for equal titles in later
                    // rows and chunks; descriptions are left empty.
                    val title = titles.getOrPut(raw) { raw }
                    entries.add(EpgEntry(title, "", c.getLong(1), c.getLong(2)))
                }
            }
        }
        return out
    }

    /**
     * Under the object lock, returns the cached index if it was built from this exact list
     * instance; otherwise builds and caches a new one.
     */
    fun build(all: List<Any?>): SearchIndex = synchronized(this) {
        idx?.takeIf { it.all === all }?.let { return it }
        @Suppress("UNCHECKED_CAST") SearchIndex(all as List<Item>).also { idx = it }
    }

    /** Éléments du catalogue qui correspondent aux références (titre ou titre alternatif,
     *  année à ±1 près si connue), sans doublon, au plus [limit]. */
    fun matches(limit: Int, items: List<Any?>, refs: List<Ref>): ArrayList<Item> {
        // Only the pool lookup or rebuild runs under the lock; matching runs outside it.
        val index: StringPool = synchronized(this) {
            val cur = lastIndex
            if (cur == null || lastList !== items) {
                StringPool(items).also {
                    lastList = items
                    lastIndex = it
                }
            } else cur
        }
        val seen = HashSet<Any?>()
        val out = ArrayList<Item>()
        for (ref in refs) {
            var found: Item? = null
            for (name in listOfNotNull(ref.title, ref.alt)) {
                // Normalises by lowercasing in the root locale and keeping letters and digits
                // only; "Spider-Man: No Way Home" becomes "spidermannowayhome", looked up as
                // "m|spidermannowayhome", or with the "s|" prefix for TV.
                val key = buildString {
                    for (ch in name.lowercase(Locale.ROOT)) if (ch.isLetterOrDigit()) append(ch)
                }
                if (key.isEmpty()) continue
                val hits = index.map[(if (ref.isTv) "s|" else "m|") + key] as ArrayList<Item>? ?: continue
                // A year that is not a number is treated as unknown.
                val year = ref.year?.toIntOrNull()
                // Example: year 2010 accepts the first hit dated 2009 to 2011 or undated; if the
                // title gives nothing suitable, the alternative title is tried.
                found = if (year != null) {
                    hits.firstOrNull {
                        val y = it.year
                        y == null || abs(y - year) <= 1
                    }
                } else {
                    hits.first()
                }
                if (found != null) break
            }
            if (found != null) {
                // Deduplicated by id, so a repeat neither adds an item nor counts toward the
                // limit.
                if (seen.add(found.id)) out.add(found)
                if (out.size >= limit) return out
            }
        }
        return out
    }

    @Synchronized
    fun get(list: List<*>, map: Map<*, *>, wanted: Boolean, version: Int, trending: Set<*>): HomeData? =
        if (list === all && map === order && wanted == want && version == ver && trending === trend) data else null

    /**
     * The name comes from the trimmed URL's hashCode, so URLs that differ only in surrounding
     * spaces share a file.
     */
    fun file(ctx: Context, url: String): File =
        File(ctx.applicationContext.filesDir, "" + url.trim().hashCode() + ".json")

    /**
     * Any failure, such as a missing file, bad JSON or a non-integer value, yields an empty map;
     * keys keep the order JSON iteration gives.
     */
    fun load(ctx: Context, url: String): Map<String, Int> = runCatching {
        val o = JSONObject(file(ctx, url).readText())
        val m = LinkedHashMap<String, Int>()
        for (k in o.keys()) m[k] = o.getInt(k)
        m as Map<String, Int>
    }.getOrElse { emptyMap() }

    /** Complète l'ordre reçu avec l'ordre gardé, et le réécrit s'il a changé. */
    @Synchronized
    fun reconcile(ctx: Context, url: String, received: Map<String, Int>): Map<String, Int> {
        val kept = load(ctx, url)
        if (received.isEmpty()) {
            if (kept.isNotEmpty()) {
                Diag.event("PLAYLIST",
                    "Ordre des bouquets : aucun ordre reçu, l'ordre gardé est utilisé (" + kept.size + " bouquets)", null)
            }
            return kept
        }
        val merged = kept + received
        if (kept.isNotEmpty() && received.size * 2 < kept.size) {
            Diag.event("PLAYLIST",
                "Ordre des bouquets incomplet (" + received.size + " reçus sur " + kept.size
                    + ") : complété avec l'ordre gardé", null)
        }
        if (merged != kept) {
            try {
                val o = JSONObject()
                for ((k, v) in merged) o.put(k, v)
                val tmp = File(file(ctx, url).path + ".tmp")
                tmp.writeText(o.toString())
                file(ctx, url).delete()
                tmp.renameTo(file(ctx, url))
            } catch (_: Throwable) { }
        }
        return merged
    }

    /** FAI vu depuis l'IP publique et résolveur DNS utilisé, gardés 5 min par route. */
    fun fetch(route: String?, force: Boolean): NetInfo.Info {
        if (!force) {
            val cached = info?.takeIf {
                SystemClock.elapsedRealtime() - at < 300_000L && (route == null || route == routeAt)
            }
            if (cached != null) return cached
        }
        val me = runCatching { NetCheck.json("https://ipinfo.io/json") }.getOrNull()
        val isp = NetLogic.parseOrg(me?.optString("org")).second
        val ispLabel = if (isp.isBlank()) "indisponible" else isp
        val resolverIp = runCatching { NetCheck.resolver() }.getOrNull()
        // The resolver's own lookup adds org and hostname details to its label; a failure there
        // leaves both empty.
        val dns = if (resolverIp == null) {
            "non détecté"
        } else {
            val r = runCatching { NetCheck.json("https://ipinfo.io/$resolverIp/json") }.getOrNull()
            val org = r?.optString("org") ?: ""
            val host = r?.optString("hostname") ?: ""
            resolverIp + "" + NetLogic.dnsLabel(resolverIp, org, host)
        }
        val fresh = NetInfo.Info(ispLabel, dns)
        info = fresh
        at = SystemClock.elapsedRealtime()
        // A null route is stored as empty, so a later call with a non-null route never matches
        // this entry.
        routeAt = route ?: ""
        return fresh
    }

    /** Libellé des liens réseau actifs. */
    fun link(ctx: Context): String {
        // Returns "?" without a ConnectivityManager and "hors ligne" without capabilities for the
        // active network; several transports are joined with " + ".
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "?"
        val caps = runCatching { cm.getNetworkCapabilities(cm.activeNetwork) }.getOrNull() ?: return "hors ligne"
        val parts = ArrayList<String>()
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) parts.add("Ethernet")
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) parts.add("")
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) parts.add("Mobile")
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            parts.add(if (Mem.realVpn(ctx)) "" else "résolveur DNS (appli)")
        }
        if (TivizDns.active) parts.add("DNS Tiviz " + TivizDns.label())
        val s = parts.joinToString(" + ")
        return if (s.isEmpty()) "inconnu" else s
    }

    /** 1 : VPN ; 2 : DNS modifié (Tiviz, autre appli ou DNS privé) ; 0 : rien ou erreur. */
    fun tunnelBadge(ctx: Context): Int = runCatching {
        val info = Mem.info(ctx)
        val kind = info.kind
        if (kind == NetTunnel.Kind.PANEL_VPN || kind == NetTunnel.Kind.OTHER_VPN) {
            1
        } else if (TivizDns.active || kind == NetTunnel.Kind.OTHER_DNS_APP || info.privateDns != null) {
            2
        } else {
            0
        }
    }.getOrDefault(0)

    /**
     * Any exception counts as not tunneled.
     */
    fun tunneled(ctx: Context): Boolean = runCatching { Mem.realVpn(ctx) }.getOrDefault(false)

    /**
     * Runs the blocking download on the IO dispatcher so the caller's dispatcher is not blocked.
     */
    suspend fun download(ctx: Context, info: UpdateInfo, onProgress: (Int) -> Unit): Result<File> =
        withContext(Dispatchers.IO) { AppUpdate.downloadSync(ctx, info, onProgress) }

    /** Mise à jour planifiée pendant que l'appli est ouverte : playlist principale, puis
     *  les autres en cache seulement, tant que rien n'est en lecture. */
    suspend fun runIfDue(ctx: Context) {
        val mode = General.refreshMode
        if (mode < 1 || mode >= 4) return
        val now = System.currentTimeMillis()
        if (!SettingsLogic.refreshDue(General.plan(), General.lastRefresh, now, General.zone())) return
        if (AppNav.playing) return
        if (PlaylistStore.loading || PlaylistStore.refreshing) return
        val url = PlaylistStore.savedUrl(ctx) ?: return
        Diag.event("PLAYLIST",
            "Mise à jour planifiée (appli ouverte) · début · " + PlaylistStore.lists.size + " playlist(s)", null)
        // The main load counts as a success only if it returns true and leaves no error.
        val ok = PlaylistStore.load(ctx, url, false) && PlaylistStore.error == null
        var extrasOk = false
        var extrasFailed = false
        for (extra in PlaylistStore.extraUrls(ctx)) {
            // Stops refreshing the remaining playlists as soon as playback starts.
            if (AppNav.playing) break
            if (PlaylistStore.refreshCacheOnly(ctx, extra)) extrasOk = true else extrasFailed = true
        }
        // Extras are reloaded only when at least one refreshed and channels are already loaded.
        if (extrasOk && PlaylistStore.rawChannels.isNotEmpty()) PlaylistStore.reloadExtras(ctx)
        // Only the main playlist's success records the refresh, so a failed main load is tried
        // again at the next due check.
        if (ok) General.markRefreshed(ctx)
        Diag.event("PLAYLIST",
            "Mise à jour planifiée (appli ouverte) · " + (if (ok) "réussie" else "échec") +
                (if (extrasFailed) " · autres playlists : au moins un échec" else ""), null)
    }

    /** Sous l'ancre, décalé de 8 px, sans déborder de la fenêtre. */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // Example: window 1080 wide, popup 300, anchor left 900 gives x = 780; anchor bottom 500,
        // popup 200 tall, window 600 high gives y = min(508, 400) = 400. A popup larger than the
        // window is pinned at 0, and layoutDirection is ignored.
        val x = anchorBounds.left.coerceAtMost((windowSize.width - popupContentSize.width).coerceAtLeast(0))
        val y = (anchorBounds.bottom + 8).coerceAtMost((windowSize.height - popupContentSize.height).coerceAtLeast(0))
        return IntOffset(x, y)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Récupération tolérante : au pire aucun cookie injecté, jamais de crash.
        val none = emptyList<Cookie>()
        return try {
            // Reads from the process-wide default CookieHandler. Cookie and Cookie2 values are
            // split on ';' and each piece is parsed against the URL; pieces that do not parse are
            // dropped.
            val handler = CookieHandler.getDefault() ?: return none
            val headers = handler.get(url.toUri(), emptyMap()) ?: return none
            val cookies = headers["Cookie"].orEmpty() + headers["Cookie2"].orEmpty()
            cookies
                .flatMap { it.split(';') }
                .mapNotNull { Cookie.parse(url, it.trim()) }
        } catch (_: Throwable) {
            none
        }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        try {
            // Hands the cookies to the default handler as Set-Cookie header values; with no
            // handler or on any error nothing is stored.
            val handler = CookieHandler.getDefault() ?: return
            val uri = url.toUri()
            handler.put(uri, Collections.singletonMap("Set-Cookie", cookies.map { it.toString() }))
        } catch (_: Throwable) { }
    }

    /** Premier fournisseur DoH dont l'URL pointe vers cet hôte. */
    private fun providerFor(host: String): TivizDns.Provider? = TivizDns.PROVIDERS.firstOrNull {
        // Compares only the host of each provider's DoH URL, ignoring case; a URL that fails to
        // parse does not match.
        runCatching { URI(it.doh).host ?: "" }.getOrDefault("").equals(host, ignoreCase = true)
    }

    /** Hôte d'un fournisseur DoH : ses IP fixes ; sinon requête DNS classique ; sinon système. */
    override fun lookup(hostname: String): List<InetAddress> {
        providerFor(hostname)?.let { p ->
            val ips = p.ips.takeIf { it.isNotEmpty() }
            if (ips != null) return ips.map { InetAddress.getByName(it) }
        }
        runCatching {
            TivizDns.classic(listOf("1.1.1.1", "8.8.8.8"), StreamUtils.query(1, hostname)).addrs
        }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                initCause(e)
            }
        }
    }
}
