/*
 * Mirrors a playlist copy on disk into a SQLite catalogue, and serves sorted, searched and
 * looked-up items from it. syncFileAsync queues work on one worker thread. sync compares each
 * parsed item with the stored rows of the current generation by a per-row hash, then inserts,
 * updates, retouches or deletes rows, keeps the full-text table in step and raises the playlist's
 * revision. sortedAll serves row-id orderings from per-revision files under appDir, computing and
 * caching them from query when absent. warm precomputes those files after a sync and dropOrd
 * deletes files of other revisions. db must be called first, because it sets helper, appDir and
 * revs.
 */
package com.gallera.stream

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import androidx.compose.runtime.mutableIntStateOf
import java.io.BufferedInputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

object CatalogDb {

    /**
     * Created at most once: the null check is repeated inside synchronized(this) so two first
     * callers cannot both build a helper.
     */
    @Volatile private var helper: EpgDb.Helper? = null
    @Volatile private var appDir: File? = null
    @Volatile private var revsLoaded = false
    /**
     * Revision per playlist key. It is filled once from the playlist table by db and updated after
     * each sync or key change.
     */
    val revs = ConcurrentHashMap<Int, Long>()
    /**
     * Keys for which sortedAll returned an ordering of an older revision; warm clears the key and
     * bumps version so readers fetch the current one.
     */
    private val provisional: MutableSet<Int> =
        Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())
    private val worker: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "CatalogDb") }
    /**
     * Number of syncs queued or running; while above zero, non-urgent sortedAll calls may serve a
     * stale ordering instead of blocking on a query.
     */
    private val pending = AtomicInteger(0)
    /**
     * Newest stamp requested per key. A queued task whose stamp no longer matches is skipped, and
     * a running sync stops at its next 1000-row checkpoint.
     */
    private val latest = ConcurrentHashMap<Int, Long>()

    /**
     * Returns the writable database, creating the helper and the order directory on first use and
     * loading revs once.
     */
    fun db(ctx: Context): SQLiteDatabase {
        if (appDir == null) appDir = File(ctx.applicationContext.filesDir, "catord")
        val h = helper ?: synchronized(this) {
            helper ?: EpgDb.Helper(ctx.applicationContext, "tiviz_catalog.db", null, 5, 1)
                .also { helper = it }
        }
        val real = h.writableDatabase
        // The null check on revsLoaded is repeated under the lock. If the revision query throws,
        // the error is swallowed and revs stays empty, but it is still marked loaded, so the query
        // is not retried.
        if (!revsLoaded) synchronized(revs) {
            if (revsLoaded) return@synchronized
            try {
                real.rawQuery("SELECT k, rev FROM playlist", null).use { c ->
                    while (c.moveToNext()) revs[c.getInt(0)] = c.getLong(1)
                }
            } catch (_: Throwable) {}
            revsLoaded = true
        }
        return real
    }

    /**
     * Runs on the worker thread only. Every row it writes uses the playlist's current gen, and the
     * final playlist row records stamp, so the same stamp is not synced twice.
     */
    private fun sync(
        id: Int,
        stamp: Long,
        ctx: Context,
        file: File,
        listUrl: String,
        hidden: Set<String>,
    ) {
        val real = db(ctx)
        // A stored stamp equal to this one means the copy is already in the base; only the cached
        // orderings are refreshed.
        if (storedStamp(real, id) == stamp) { warm(ctx, id); return }
        val ms0 = System.currentTimeMillis()
        Diag.event("CATALOGUE", "Mise à jour d'une playlist dans la base commencée")
        val pid = id.toString()
        // Generation the rows of this playlist belong to; 0 when no playlist row exists yet.
        val gen = real.rawQuery(
            "SELECT gen FROM playlist WHERE k=?", arrayOf(pid),
        ).use { if (it.moveToFirst()) it.getLong(0) else 0L }
        var fresh = false
        val foreign = real.rawQuery(
            "SELECT COUNT(*) FROM item WHERE pl=? AND gen<>?",
            arrayOf(pid, gen.toString()),
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
        // Rows of any other generation are removed in batches. fresh then stops per-row full-text
        // upkeep, and the whole index is rebuilt at the end instead.
        if (foreign > 0) {
            deleteRows(real, "pl=? AND gen<>?", arrayOf(pid, gen.toString()))
            fresh = true
        }
        // Maps sid to [rowid, stored hash, srv]. Entries are removed as items are seen again, so
        // whatever is left after parsing is a stale row.
        val byId = HashMap<String, LongArray>()
        val legacyRows = real.rawQuery(
            "SELECT rowid, sid, h, srv FROM item WHERE pl=? AND gen=?",
            arrayOf(pid, gen.toString()),
        ).use { c ->
            var withHash = 0
            while (c.moveToNext()) {
                val h = c.getLong(2)
                if (h != 0L) withHash++
                byId[c.getString(1)] = longArrayOf(c.getLong(0), h, c.getLong(3))
            }
            withHash
        }
        // Rows with no nonzero hash are treated as fresh. hashOf never returns 0, so every such
        // row fails the equality checks and is rewritten, and the full-text index is rebuilt.
        if (byId.isNotEmpty() && legacyRows == 0) fresh = true
        val loadedMs = System.currentTimeMillis() - ms0
        var writeNs = 0L
        // Per-kind tallies indexed by Kind ordinal; the log reads indices 0, 1 and 2.
        val counts = IntArray(Kind.values().size)

        var idx = 0
        var inserted = 0
        var updated = 0
        var moved = 0
        var aborted = false
        var ftsRebuilt = false
        // A sid repeated in the file is processed only the first time.
        val seen = HashSet<String>()

        val insert = real.compileStatement(
            "INSERT INTO item (pl, gen, sid, kind, pos, title, year, url, " +
                "logo, grp, quality, tvg, lang, tmdb, rating, eps, h, added, srv) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        )
        val update = real.compileStatement(
            "UPDATE item SET kind=?, pos=?, title=?, year=?, url=?, logo=?," +
                " grp=?, quality=?, tvg=?, lang=?, tmdb=?, rating=?, eps=?, h=?," +
                " added=?, srv=? WHERE rowid=?",
        )
        val touch = real.compileStatement(
            "UPDATE item SET srv=?, pos=?, h=? WHERE rowid=?",
        )
        // A null statement here, for instance when the full-text table cannot be compiled against,
        // makes every full-text step below skip.
        val bindFts = runCatching {
            real.compileStatement(
                "INSERT INTO item_fts(docid, title) VALUES (?,?)",
            )
        }.getOrNull()
        val unbindFts = runCatching {
            real.compileStatement(
                "DELETE FROM item_fts WHERE docid=?",
            )
        }.getOrNull()

        // Called once per parsed item while a transaction is open. idx is the item's position in
        // the file and becomes its pos column.
        fun sink(item: Item) {
            if (aborted) return
            if (!seen.add(item.id)) return
            // Episodes are stored as one JSON string with short keys. q, v and g are written only
            // when present, and an empty episode list stores null.
            val ep = if (item.episodes.isNotEmpty()) JSONArray().also { a ->
                for (e in item.episodes) a.put(
                    JSONObject()
                        .put("s", e.season).put("n", e.num).put("t", e.title).put("u", e.url)
                        .apply { e.quality?.let { put("q", it) } }
                        .apply {
                            if (e.variants.isNotEmpty()) put(
                                "v", JSONArray().also { v ->
                                    for (x in e.variants) v.put(
                                        JSONObject().put("u", x.url).put("l", x.label)
                                            .apply { x.quality?.let { put("q", it) } }
                                            .apply { x.lang?.let { put("g", it) } },
                                    )
                                },
                            )
                        },
                )
            }.toString() else null
            val h = hashOf(item, ep)
            val old = byId.remove(item.id)
            val t0 = System.nanoTime()
            // A new sid is inserted. Its full-text row uses the new rowid as docid, unless fresh
            // defers that to the rebuild.
            if (old == null) {
                insert.clearBindings()
                insert.bindLong(1, id.toLong()); insert.bindLong(2, gen)
                insert.bindString(3, item.id)
                bindRow(insert, 4, item, idx, ep, h)
                val rowid = insert.executeInsert()
                if (!fresh && rowid > 0L && bindFts != null) {
                    bindFts.clearBindings(); bindFts.bindLong(1, rowid)
                    bindFts.bindString(2, item.title); bindFts.executeInsert()
                }
                inserted++
            } else if (old[1] != h && old[1] != hashOf(item, ep, old[2].toInt())) {
                if (!fresh && unbindFts != null) {
                    unbindFts.clearBindings(); unbindFts.bindLong(1, old[0])
                    unbindFts.executeUpdateDelete()
                }
                update.clearBindings()
                bindRow(update, 1, item, idx, ep, h)
                // Parameter 17 because bindRow fills parameters 1 to 16.
                update.bindLong(17, old[0])
                update.executeUpdateDelete()
                if (!fresh && bindFts != null) {
                    bindFts.clearBindings(); bindFts.bindLong(1, old[0])
                    bindFts.bindString(2, item.title); bindFts.executeInsert()
                }
                updated++
            } else if (old[1] != h || old[2] != item.srv.toLong()) {
                touch.clearBindings()
                touch.bindLong(1, item.srv.toLong()); touch.bindLong(2, idx.toLong())
                touch.bindLong(3, h); touch.bindLong(4, old[0])
                touch.executeUpdateDelete()
                moved++
            }
            writeNs += System.nanoTime() - t0
            // Unchanged items are counted too, so idx ends as the number of distinct items and is
            // stored as the playlist's item count.
            counts[item.kind.ordinal]++
            idx++
            // Every 1000 rows: stop if a newer copy was queued, else commit and go on.
            if (idx % 1000 == 0) {
                // An abort keeps the batches already committed. Later sink calls return at once
                // because aborted is set, and the newer queued sync redoes the work.
                if (latest[id] != stamp) { aborted = true; return }
                val tc = System.nanoTime()
                // Committing every 1000 rows and opening a new transaction keeps each transaction
                // bounded in size.
                real.setTransactionSuccessful()
                real.endTransaction()
                real.beginTransaction()
                writeNs += System.nanoTime() - tc
            }
        }
        try {
            val ms1 = System.currentTimeMillis()
            real.beginTransaction()
            // The last partial batch commits here only when readEach returns without throwing. A
            // null result is handled below as an unreadable copy.
            val parsed = try {
                BufferedInputStream(file.inputStream(), 65536).use {
                    PlaylistCacheIO.readEach(it, listUrl, hidden, ::sink)
                }.also { real.setTransactionSuccessful() }
            } finally {
                real.endTransaction()
            }
            val readMs = System.currentTimeMillis() - ms1
            // On abort or an unreadable copy, stale rows, groups and the revision are left as they
            // are.
            if (aborted) { Diag.event("CATALOGUE", "Mise à jour interrompue : version plus récente demandée"); return }
            if (parsed == null) { Diag.event("CATALOGUE", "Copie locale illisible : base non mise à jour"); return }
            // Rows of the previous copy that were not seen again are removed.
            var removed = 0
            if (byId.isNotEmpty()) {
                // Leftover rowids are deleted in chunks of 900, each chunk in its own transaction,
                // with their full-text entries removed first.
                for (part in byId.values.map { it[0] }.chunked(900)) {
                    real.beginTransaction()
                    try {
                        val ids = part.joinToString(",")
                        if (!fresh && unbindFts != null) {
                            for (rowid in part) {
                                unbindFts.clearBindings(); unbindFts.bindLong(1, rowid)
                                unbindFts.executeUpdateDelete()
                            }
                        }
                        real.execSQL("DELETE FROM item WHERE rowid IN ($ids)")
                        real.setTransactionSuccessful()
                    } finally {
                        real.endTransaction()
                    }
                    removed += part.size
                }
            }
            // A fresh rewrite always counts as a change, even when every counter is zero.
            val changed = inserted + updated + removed + moved > 0 || fresh
            val oldRev = revOf(real, id)
            // Example: no playlist row (oldRev -1) with changes gives revision 1; oldRev 4 with
            // nothing changed stays 4.
            val rev = (if (oldRev >= 0L) oldRev else 0L) + (if (changed) 1 else 0)
            real.beginTransaction()
            try {
                @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
                val groups = parsed.order as LinkedHashMap<String, Int>
                // Groups are replaced only when the parse reported some; an empty map keeps the
                // previous group rows.
                if (groups.isNotEmpty()) real.delete("grp", "pl=?", arrayOf(pid))
                for ((name, pos) in groups) {
                    val row = ContentValues()
                    row.put("pl", id)
                    row.put("gen", gen)
                    row.put("name", name)
                    row.put("pos", pos)
                    real.insert("grp", null, row)
                }
                val values = ContentValues()
                values.put("k", id)
                values.put("url", listUrl)
                values.put("gen", gen)
                values.put("stamp", stamp)
                values.put("items", idx)
                values.put("updated", System.currentTimeMillis())
                values.put("rev", rev)
                // Upserts the playlist row by key. Storing stamp here is what lets the storedStamp
                // check skip a later sync of the same copy.
                real.insertWithOnConflict("playlist", null, values, SQLiteDatabase.CONFLICT_REPLACE)
                real.setTransactionSuccessful()
            } finally {
                real.endTransaction()
            }
            revs[id] = rev
            // A fresh sync refills the full-text index from the item table in one statement,
            // instead of row by row.
            if (fresh) { rebuildFts(real); ftsRebuilt = true }
            try {
                // Truncating the write-ahead log after a large sync; any failure is ignored.
                real.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null).use { it.moveToFirst() }
            } catch (_: Throwable) {}
            // version is Compose state, so this increment notifies readers that the catalogue
            // changed.
            if (changed) version.intValue++
            val totalMs = System.currentTimeMillis() - ms0
            // Copy-read time is shown without write time: readMs minus writeNs converted to
            // milliseconds.
            Diag.event("CATALOGUE", "Base à jour · chaînes=" + counts[0] + " · films=" + counts[1] + " · séries=" + counts[2] + " · +" + inserted + " ajoutés · " + updated + " modifiés · " + moved + " déplacés · \u2212" + removed + " retirés" + (if (fresh) " · réécriture complète" else "") + " · " + totalMs + " ms · détail : préparation " + loadedMs + " ms · lecture de la copie " + (readMs - writeNs / 1_000_000) + " ms · écritures " + writeNs / 1_000_000 + " ms · fin " + (System.currentTimeMillis() - ms0 - loadedMs - readMs) + " ms")
            // Recomputes the orderings for the new revision and deletes those of older ones.
            warm(ctx, id)
        } finally {
            runCatching { insert.close() }; runCatching { update.close() }
            runCatching { touch.close() }
            bindFts?.let { runCatching { it.close() } }
            unbindFts?.let { runCatching { it.close() } }
            // A fresh sync that stopped before its rebuild committed rows without full-text
            // entries, so the index is rebuilt here too.
            if (fresh && !ftsRebuilt) rebuildFts(real)
        }
    }

    /**
     * Asks the full-text table to rebuild its whole index; errors are swallowed.
     */
    internal fun rebuildFts(real: SQLiteDatabase) {
        try {
            real.execSQL("INSERT INTO item_fts(item_fts) VALUES('rebuild')")
        } catch (_: Throwable) {}
    }

    /**
     * Deletes matching rows at most 1000 per statement and repeats while a batch was full.
     * Example: 2500 rows take batches of 1000, 1000 and 500, and the loop stops after the third.
     */
    internal fun deleteRows(real: SQLiteDatabase, where: String, args: Array<String>) {
        do {
            val n = real.compileStatement(
                "DELETE FROM item WHERE rowid IN " +
                    "(SELECT rowid FROM item WHERE $where LIMIT 1000)",
            ).use {
                args.forEachIndexed { i, v -> it.bindString(i + 1, v) }
                it.executeUpdateDelete()
            }
        } while (n >= 1000)
    }

    // FNV-1a over every field stored in a row.
    private fun hashOf(item: Item, ep: String?, oldSeen: Int? = null): Long {
        // Null fields are mixed as a single NUL character, and every field is followed by an extra
        // mixed 1 so adjacent fields cannot run together. oldSeen is mixed only when given. A
        // result of 0 becomes 1, so 0 never appears as a computed hash.
        var h = -0x340d631b7bdddcdbL
        fun mix(s: String?) {
            for (c in s ?: "\u0000") { h = h xor c.code.toLong(); h *= 0x100000001b3L }
            h = h xor 1L; h *= 0x100000001b3L
        }
        mix(item.kind.name); mix(item.title); mix(item.year?.toString())
        mix(item.url); mix(item.logo); mix(item.group); mix(item.quality)
        mix(item.tvgId); mix(item.lang); mix(item.tmdb.toString())
        mix(item.rating.toString()); mix(ep); mix(item.added.toString())
        oldSeen?.let { mix(it.toString()) }
        return if (h == 0L) 1L else h
    }

    /**
     * Binds the 16 row columns from parameter start onward: 4 to 19 for the insert, 1 to 16 for
     * the update. Absent optional fields are bound as NULL.
     */
    private fun bindRow(
        s: SQLiteStatement,
        start: Int,
        item: Item,
        pos: Int,
        ep: String?,
        h: Long,
    ) {
        s.bindLong(start, item.kind.ordinal.toLong())
        s.bindLong(start + 1, pos.toLong())
        s.bindString(start + 2, item.title)
        item.year?.let { s.bindLong(start + 3, it.toLong()) } ?: s.bindNull(start + 3)
        s.bindString(start + 4, item.url)
        item.logo?.let { s.bindString(start + 5, it) } ?: s.bindNull(start + 5)
        s.bindString(start + 6, item.group)
        item.quality?.let { s.bindString(start + 7, it) } ?: s.bindNull(start + 7)
        item.tvgId?.let { s.bindString(start + 8, it) } ?: s.bindNull(start + 8)
        s.bindString(start + 9, item.lang)
        s.bindLong(start + 10, item.tmdb.toLong())
        s.bindDouble(start + 11, item.rating.toDouble())
        ep?.let { s.bindString(start + 12, it) } ?: s.bindNull(start + 12)
        s.bindLong(start + 13, h)
        s.bindLong(start + 14, item.added)
        s.bindLong(start + 15, item.srv.toLong())
    }

    /**
     * Returns 0 when the key has no playlist row; syncFileAsync never queues stamp 0, so a missing
     * row never matches a real stamp.
     */
    private fun storedStamp(real: SQLiteDatabase, id: Int): Long =
        real.rawQuery(
            "SELECT stamp FROM playlist WHERE k=?", arrayOf(id.toString()),
        ).use { if (it.moveToFirst()) it.getLong(0) else 0L }

    /**
     * Records stamp as the newest for key k and queues sync on the single worker, so syncs run one
     * at a time, in request order.
     */
    fun syncFileAsync(
        k: Int,
        stamp: Long,
        appCtx: Context,
        file: File,
        listUrl: String,
        hidden: Set<String>,
    ) {
        if (stamp == 0L) return
        val ctx = appCtx.applicationContext
        latest[k] = stamp
        pending.incrementAndGet()
        worker.execute {
            try {
                // A task superseded before it starts does nothing, but finally still decrements
                // pending.
                if (latest[k] != stamp) return@execute
                if (!file.exists()) return@execute
                try {
                    sync(k, stamp, ctx, file, listUrl, hidden)
                } catch (t: Throwable) {
                    Diag.event("CATALOGUE", "Écriture de la base impossible", t)
                }
            } finally {
                pending.decrementAndGet()
            }
        }
    }

    /**
     * Reads an ordering file as a big-endian array of longs. A length that is not a multiple of 8,
     * a missing file, or any read error gives null.
     */
    private fun readOrd(file: File): LongArray? = runCatching {
        if (!file.exists()) return@runCatching null
        val b = file.readBytes()
        if (b.size % 8 != 0) null
        else LongArray(b.size / 8).also { ByteBuffer.wrap(b).asLongBuffer().get(it) }
    }.getOrNull()

    val version = mutableIntStateOf(0)

    /**
     * Writes to a .tmp file and renames it into place, so readers never see a partly written
     * ordering. A failed rename deletes the temp file, and errors are swallowed.
     */
    private fun writeOrd(file: File, v: LongArray) {
        runCatching {
            file.parentFile?.mkdirs()
            val buf = ByteBuffer.allocate(v.size * 8)
            buf.asLongBuffer().put(v)
            val tmp = File(file.path + ".tmp")
            tmp.outputStream().use { it.write(buf.array()) }
            if (!tmp.renameTo(file)) tmp.delete()
        }
    }

    /**
     * Returns -1 when the key has no playlist row.
     */
    private fun revOf(real: SQLiteDatabase, k: Int): Long =
        real.rawQuery(
            "SELECT rev FROM playlist WHERE k=?", arrayOf(k.toString()),
        ).use { if (it.moveToFirst()) it.getLong(0) else -1L }

    /**
     * Returns the row ids of one kind in the current generation, in display order, optionally
     * limited to one group.
     */
    private fun query(
        real: SQLiteDatabase,
        k: Int,
        kind: Kind,
        grp: String?,
        order: Int,
    ): LongArray {
        val kStr = k.toString()
        val w = StringBuilder(
            "i.pl=? AND i.gen=(SELECT gen FROM playlist WHERE k=?) AND i.kind=?",
        )
        val a = arrayListOf(kStr, kStr, kind.ordinal.toString())
        if (grp != null) { w.append(" AND i.grp=?"); a.add(grp) }
        // Movies are deduplicated: only the lowest rowid per case-folded title, year (null counted
        // as -1) and language is kept. Two rows "Alien", 1979, "en" and "ALIEN", 1979, "en" keep
        // the first one.
        if (kind == Kind.MOVIE) {
            w.append(" AND i.rowid IN (SELECT min(rowid) FROM item WHERE" +
                " pl=? AND gen=(SELECT gen FROM playlist WHERE k=?) AND kind=?" +
                (if (grp != null) " AND grp=?" else "") +
                " GROUP BY lower(title), ifnull(year,-1), lang)")
            a.add(kStr); a.add(kStr); a.add(kind.ordinal.toString())
            if (grp != null) a.add(grp)
        }
        // Order 1 sorts by title, 2 by rating, and 3 by added date, with non-positive values last
        // in 2 and 3; any other value uses group order alone. Ties fall back to group position
        // (ungrouped last), then srv (negative last), then rowid.
        val ord = when (order) {
            1 -> "i.title COLLATE NOCASE ASC, "
            2 -> "(i.rating <= 0) ASC, i.rating DESC, "
            3 -> "(i.added <= 0) ASC, i.added DESC, "
            else -> ""
        }
        return real.rawQuery(
            "SELECT i.rowid FROM item i" +
                " LEFT JOIN grp g ON g.pl=i.pl AND g.gen=i.gen AND g.name=i.grp" +
                " WHERE $w ORDER BY $ord(g.pos IS NULL) ASC, g.pos ASC," +
                " (i.srv < 0) ASC, i.srv ASC, i.rowid ASC",
            a.toTypedArray(),
        ).use { c -> LongArray(c.count) { i -> c.moveToPosition(i); c.getLong(0) } }
    }

    /**
     * One lock object per ordering file name, so the same ordering is not computed twice at once;
     * different files still compute in parallel.
     */
    private val ordLocks = ConcurrentHashMap<String, Any>()

    /**
     * Returns the ordering of all items of a kind for key k. It uses the cached file of the
     * current revision when possible, otherwise a stale file during pending syncs, otherwise a
     * query whose result it caches.
     */
    fun sortedAll(
        ctx: Context,
        k: Int,
        kind: Kind,
        order: Int,
        urgent: Boolean,
    ): LongArray {
        val real = db(ctx)
        val rev = revOf(real, k)
        // Without a playlist row there is no revision to name a file after, so the result is
        // queried and not cached.
        if (rev < 0L) return query(real, k, kind, null, order)
        // Example: key 7, revision 3, kind ordinal 1, order 2 gives "7_3_1_2.ord".
        val file = File(appDir, "${k}_${rev}_${kind.ordinal}_$order.ord")
        readOrd(file)?.let { return it }
        // While a sync is pending, serve the newest order of an older revision.
        if (pending.get() > 0 && !urgent) {
            val suffix = "_${kind.ordinal}_${order}.ord"
            // Picks the highest revision other than the current one for the same key, kind and
            // order. The "k_" prefix keeps key 1 from matching key 12's files.
            val cached = appDir?.listFiles()?.mapNotNull { f ->
                val n = f.name
                if (!n.startsWith("${k}_") || !n.endsWith(suffix)) return@mapNotNull null
                val r = n.removePrefix("${k}_").removeSuffix(suffix).toLongOrNull()
                if (r == null || r == rev) null else r to f
            }?.maxByOrNull { it.first }
            if (cached != null) readOrd(cached.second)?.let {
                provisional.add(k)
                return it
            }
        }
        val lock = ordLocks.getOrPut(file.name) { Any() }
        synchronized(lock) {
            // Checked again after taking the lock, because another thread may have written the
            // file meanwhile.
            readOrd(file)?.let { return it }
            val t0 = System.currentTimeMillis()
            val res = query(real, k, kind, null, order)
            // Cached only if the revision did not change during the query; otherwise the file name
            // would claim rows of another revision.
            if (revOf(real, k) == rev) {
                writeOrd(file, res)
                Diag.event("CATALOGUE", "Ordre précalculé · ${kind.name} · tri $order · ${res.size} titres · ${System.currentTimeMillis() - t0} ms")
            }
            return res
        }
    }

    /**
     * Deletes every ordering file of key k whose revision part differs from newRev. Passing -1
     * removes all of them, since computed revisions are never negative.
     */
    fun dropOrd(newRev: Long, k: Int) {
        appDir?.listFiles()?.forEach { f ->
            val p = f.name.split('_')
            if (p.size >= 4 && p[0] == k.toString() && p[1] != newRev.toString()) f.delete()
        }
    }

    /**
     * Splits on runs of characters that are neither letters nor digits.
     */
    private val WORD = Regex("[^\\p{L}\\p{N}]+")

    /**
     * Full-text search within one playlist and kind. It returns null when the base is not open or
     * holds a different stamp than the caller's, an empty list when the query has no words, and
     * null on query failure.
     */
    fun search(
        k: Int,
        stamp: Long,
        plId: Int,
        query: String,
        kind: Kind,
        limit: Int,
    ): List<Item>? {
        // Uses helper directly instead of db, so this returns null until db has been called once.
        val real = helper?.writableDatabase ?: return null
        val fresh = runCatching {
            val h = helper ?: return@runCatching false
            storedStamp(h.writableDatabase, k) == stamp
        }.getOrDefault(false)
        if (!fresh) return null
        val words = WORD.split(query).filter { it.isNotBlank() }
        if (words.isEmpty()) return emptyList()
        // Each word is quoted and prefix-matched, so "star wars" gives "star*" "wars*" (the * inside the quotes).
        val match = words.joinToString(" ") { "\"$it*\"" }
        // Each count divides the length lost by removing a pattern by that pattern's length.
        // Example: three occurrences of the 5-character pattern shorten eps by 15, and 15 / 5 = 3.
        // The last column takes the larger of two counts and never goes below 1.
        return runCatching {
            // Long episode lists stay in the database; only rough counts are read.
            real.rawQuery(
                "SELECT sid, title, year, url, logo, grp, quality, tvg, lang," +
                    " tmdb, rating, CASE WHEN length(eps) <= 900 THEN eps END," +
                    " CASE WHEN length(eps) > 900 THEN (length(eps) - length(replace(eps, '{\"s\":', ''))) / 5 END," +
                    " CASE WHEN length(eps) > 900 THEN max((length(eps) - length(replace(eps, '\"n\":1,\"t\":', ''))) / 10," +
                    " (length(eps) - length(replace(eps, '\"n\":0,\"t\":', ''))) / 10, 1) END FROM item" +
                    " WHERE rowid IN (SELECT docid FROM item_fts" +
                    " WHERE item_fts MATCH ?)" +
                    " AND pl=? AND kind=? AND gen=(SELECT gen FROM playlist WHERE k=?)" +
                    " LIMIT ?",
                arrayOf(
                    match, k.toString(), kind.ordinal.toString(), k.toString(),
                    limit.toString(),
                ),
            ).use { c ->
                ArrayList<Item>(c.count).apply {
                    while (c.moveToNext()) add(c.readItem(kind, plId))
                }
            }
        }.onFailure { Diag.event("CATALOGUE", "Recherche dans la base impossible", it) }.getOrNull()
    }

    /**
     * Looks up items by sid for each (key, plId) pair, 400 sids per query. A failing chunk is
     * logged and skipped, so the result may be partial. Results are appended ref by ref.
     */
    fun bySids(
        ctx: Context,
        refs: ArrayList<Pair<Int, Int>>,
        sids: Collection<String>,
        kind: Kind,
    ): List<Item> {
        if (sids.isEmpty() || refs.isEmpty()) return emptyList()
        val real = runCatching { db(ctx) }.getOrNull() ?: return emptyList()
        val out = ArrayList<Item>()
        for ((k, plId) in refs) {
            for (part in sids.chunked(400)) {
                runCatching {
                    real.rawQuery(
                        "SELECT sid, title, year, url, logo, grp, quality, tvg, lang," +
                            " tmdb, rating, CASE WHEN length(eps) <= 900 THEN eps END," +
                            " CASE WHEN length(eps) > 900 THEN (length(eps) - length(replace(eps, '{\"s\":', ''))) / 5 END," +
                            " CASE WHEN length(eps) > 900 THEN max((length(eps) - length(replace(eps, '\"n\":1,\"t\":', ''))) / 10," +
                            " (length(eps) - length(replace(eps, '\"n\":0,\"t\":', ''))) / 10, 1) END FROM item" +
                            " WHERE pl=? AND gen=(SELECT gen FROM playlist WHERE k=?)" +
                            " AND kind=? AND sid IN (${part.joinToString(",") { "?" }})",
                        arrayOf(
                            k.toString(), k.toString(), kind.ordinal.toString(),
                        ) + part.toTypedArray(),
                    ).use { c -> while (c.moveToNext()) out.add(c.readItem(kind, plId)) }
                }.onFailure { Diag.event("CATALOGUE", "Titres de l'historique introuvables dans la base", it) }
            }
        }
        return out
    }

    /**
     * Column 11 holds the episode JSON only when it is short. A non-null column 12 marks a long
     * list left in the base, and absent counts become -1.
     */
    private fun Cursor.readItem(kind: Kind, plId: Int) = Item(
        id = getString(0), kind = kind, title = getString(1), pl = plId,
        year = if (isNull(2)) null else getInt(2),
        url = getString(3), logo = getString(4), group = getString(5),
        episodes = epsInline(11), quality = getString(6), tvgId = getString(7),
        lang = getString(8), tmdb = getInt(9), rating = getFloat(10),
        epsDb = !isNull(12), seasonN = if (isNull(12)) -1 else getInt(12),
        epCount = if (isNull(13)) -1 else getInt(13),
    )

    private fun Cursor.epsInline(colIdx: Int): List<Episode> =
        EpisodeJson.inline(this, colIdx)

    /**
     * Returns the full episode list of one sid in the current generation, or null when the sid is
     * absent or reading fails.
     */
    fun episodesOf(k: Int, ctx: Context, sid: String): List<Episode>? =
        runCatching {
            db(ctx).rawQuery(
                "SELECT eps FROM item WHERE pl=? AND gen=(SELECT gen FROM" +
                    " playlist WHERE k=?) AND sid=? LIMIT 1",
                arrayOf(k.toString(), k.toString(), sid),
            ).use { c ->
                if (!c.moveToFirst()) null
                else EpisodeJson.inline(c, 0)
            }
        }.onFailure { Diag.event("CATALOGUE", "Épisodes illisibles dans la base", it) }
            .getOrNull()

    /**
     * Precomputes orders 3 and 0 for movies and series with urgent set, so no stale ordering is
     * served, then deletes files of other revisions. If a stale ordering had been served for k,
     * version is bumped so readers reload.
     */
    fun warm(ctx: Context, k: Int) {
        runCatching {
            val real = db(ctx)
            for (order in intArrayOf(3, 0)) for (kind in listOf(Kind.MOVIE, Kind.SERIES)) {
                sortedAll(ctx, k, kind, order, urgent = true)
            }
            dropOrd(revOf(real, k), k)
            if (provisional.remove(k)) version.intValue++
        }.onFailure { Diag.event("CATALOGUE", "Ordre précalculé impossible", it) }
    }
}
